/*
 * A single constant, SERVICE, stored as 0 and read back through getType.
 */
package com.tj.cn.commonutils.vo;

/**
 * 说明：过程数据类型（PilingProcessModel.DataType）。SERVICE 为正常施工数据，只有它会上传。
 */
public enum PilingDataTypeEnum {
    SERVICE(0);

    private int type;

    PilingDataTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
