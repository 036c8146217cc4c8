/*
 * UNFINISH is stored as 0 and FINISH as 1; getMode returns the stored number.
 */
package com.tj.cn.commonutils.vo;

/**
 * 说明：桩点是否已完成成孔（PilePointModel.IsFinish）
 */
public enum PileFinishStateEnum {
    UNFINISH(0),
    FINISH(1);

    private int mode;

    PileFinishStateEnum(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
