/*
 * DOWN is 0 and UP is 1; getState returns that number.
 */
package com.tj.cn.commonutils.vo;

/**
 * 说明：钻头运动方向（PilingProcessModel.IsUp）
 */
public enum PileWorkStateEnum {
    DOWN(0),
    UP(1);

    private int state;

    PileWorkStateEnum(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
