/*
 * Holds the two antennas used to take a point, each with a dropdown code and a label.
 */
package com.tj.cn.commonutils.vo;

/**
 * 说明：两点定向时取点所用的天线。位置 0 取 GPS1 当前坐标，其余取 GPS2。
 */
public enum MeasureMethodEnum {
    GPS1(0, "GPS1测量"),
    GPS2(1, "GPS2测量");

    private int index;
    private String msg;

    MeasureMethodEnum(int index, String msg) {
        this.index = index;
        this.msg = msg;
    }

    public static String[] toArray() {
        MeasureMethodEnum[] values = MeasureMethodEnum.values();
        String[] value = new String[values.length];
        for (MeasureMethodEnum m : values) {
            // Writes each label at its index rather than in declaration order, so the indices must
            // be 0 to length - 1 with each used once.
            value[m.index] = m.msg;
        }
        return value;
    }
}
