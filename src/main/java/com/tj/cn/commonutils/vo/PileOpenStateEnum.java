/*
 * Three pile states stored as 0, 1 and 2; getMode gives the number used for the model field.
 */
package com.tj.cn.commonutils.vo;

/**
 * 说明：桩点施工状态（PilePointModel.IsFirst）。
 * ISFIRST：未施工过（新桩的默认值 0）；UNFIRST：已开始/已完成施工；SIGN：施工异常，做标记待复打。
 */
public enum PileOpenStateEnum {
    ISFIRST(0),
    UNFIRST(1),
    SIGN(2);

    private int mode;

    PileOpenStateEnum(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
