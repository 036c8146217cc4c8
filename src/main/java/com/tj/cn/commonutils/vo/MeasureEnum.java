/*
 * Codes the four placements of point A for two-point heading, maps stored codes back to constants
 * through a static map and lists the labels in code order.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 说明：两点定向时 A 点相对机身的位置
 */
public enum MeasureEnum {
    /**
     * A 后部：BA
     */
    A_BEHIND(0, "A点在后"),
    /**
     * A 前部：AB
     */
    A_FRONT(1, "A点在前"),
    /**
     * A 左侧：BA
     */
    A_LEFT(2, "A点在左"),
    /**
     * A 右侧：AB
     */
    A_RIGHT(3, "A点在右");

    private static HashMap<Integer, MeasureEnum> mMap = new HashMap<>();

    static {
        for (MeasureEnum mode : MeasureEnum.values()) {
            mMap.put(mode.index, mode);
        }
    }

    private int index;
    private String msg;

    MeasureEnum(int index, String msg) {
        this.index = index;
        this.msg = msg;
    }

    /**
     * 未知的值返回 A_BEHIND
     */
    public static MeasureEnum int2Mode(int mode) {
        // Only codes 0 to 3 are registered, so a code such as 4 or -1 skips the map and falls back
        // below.
        if (mMap.containsKey(mode)) {
            return mMap.get(mode);
        }
        return A_BEHIND;
    }

    public static String[] toArray() {
        int length = MeasureEnum.values().length;
        String[] value = new String[length];
        for (int i = 0; i < length; i++) {
            // Label i belongs to code i, which relies on the codes 0 to 3 having no gap.
            value[i] = mMap.get(i).msg;
        }
        return value;
    }
}
