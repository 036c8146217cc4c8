/*
 * Holds the two heading sources with their codes and labels; fromInt restores a constant from a
 * stored code and toArray lists the labels by code.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 说明：航向来源。POINT：板卡双天线航向加偏差（偏差由两个实测点求出）；INCLINATIONZ：D 倾角仪 Z 角加偏差。
 * type 即下拉框位置，存于 "courseType"。
 */
public enum CourseEnum {
    POINT(0, "两点定向"),
    INCLINATIONZ(1, "倾角Z轴");

    private static HashMap<Integer, CourseEnum> maps = new HashMap<>();

    static {
        for (CourseEnum c : CourseEnum.values()) {
            maps.put(c.type, c);
        }
    }

    private int type;
    private String msg;

    CourseEnum(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    /**
     * 未知的值返回 POINT
     */
    public static CourseEnum fromInt(int type) {
        // For a code such as 2 or -1 the map returns null, which leads to the fallback.
        CourseEnum c = maps.get(type);
        if (c == null) {
            return POINT;
        }
        return c;
    }

    public static String[] toArray() {
        int length = CourseEnum.values().length;
        String[] value = new String[length];
        for (int i = 0; i < length; i++) {
            // Position i holds the label of code i, so the dropdown position and the stored code
            // are the same number.
            value[i] = maps.get(i).msg;
        }
        return value;
    }
}
