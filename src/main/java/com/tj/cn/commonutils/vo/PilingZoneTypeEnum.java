/*
 * network is 0 and manully is 1, read through the public final type field, since there is no
 * getter.
 */
package com.tj.cn.commonutils.vo;

/**
 * 说明：施工区间（任务）来源（PilingZoneModel.Type、ResultModel.Type）。
 * network：从平台下载，成果需要上传；manully：本机新建。
 */
public enum PilingZoneTypeEnum {
    network(0),
    manully(1);

    public final int type;

    PilingZoneTypeEnum(int type) {
        this.type = type;
    }
}
