/*
 * SINS carries state 0 and COMMON state 1; getState returns that state.
 */
package com.tj.cn.commonutils.vo;

/**
 * 说明：GNSS 天线到桩心的推算方法（设置页下拉框位置）。
 * SINS：输入天线的左右/前后/上下偏移，按航向和倾角旋转；COMMON：输入桩心坐标，不用倾角，高程取天线高程。
 */
public enum TransMethodEnum {
    SINS(0),
    COMMON(1);

    private int state;

    TransMethodEnum(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
