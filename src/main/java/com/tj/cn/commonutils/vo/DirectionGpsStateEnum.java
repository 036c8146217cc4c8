/*
 * CLOSE carries code 0 and OPEN code 1; getState returns the code.
 */
package com.tj.cn.commonutils.vo;

/**
 * 说明：定向天线（GPS2）是否有数据
 */
public enum DirectionGpsStateEnum {
    CLOSE(0),
    OPEN(1);

    private int state;

    DirectionGpsStateEnum(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
