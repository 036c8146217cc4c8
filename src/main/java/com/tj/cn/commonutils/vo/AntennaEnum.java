/*
 * Maps antenna placement codes to constants through a static map filled once at class load, and
 * lists their labels in code order for the dropdown.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 说明：定向天线（GPS2）相对主天线的安装位置，决定方位角的旋转量。
 * mode 即设置页下拉框的位置，存于 "gnssantenna"。
 */
public enum AntennaEnum {
    /**
     * 左侧：方位角 -90°
     */
    LEFT(0, "左"),
    /**
     * 右侧：方位角 +90°
     */
    RIGHT(1, "右"),
    /**
     * 前部：方位角 +180°
     */
    FRONT(2, "前"),
    /**
     * 后部：方位角不变
     */
    BEHIND(3, "后");

    private static HashMap<Integer, AntennaEnum> mMap = new HashMap<>();

    static {
        // Runs after all constants exist, because enum constants are created before the rest of
        // the static initialisation.
        for (AntennaEnum ant : AntennaEnum.values()) {
            mMap.put(ant.mode, ant);
        }
    }

    private int mode;
    private String msg;

    AntennaEnum(int mode, String msg) {
        this.mode = mode;
        this.msg = msg;
    }

    public int getMode() {
        return mode;
    }

    /**
     * 未知的值返回 LEFT（mode 0）
     */
    public static AntennaEnum int2mode(int mode) {
        if (mMap.containsKey(mode)) {
            return mMap.get(mode);
        }
        return LEFT;
    }

    /**
     * 下拉框文字，位置 i 为 mode i
     */
    public static String[] toArray() {
        int length = AntennaEnum.values().length;
        String[] value = new String[length];
        for (int i = 0; i < length; i++) {
            // Looks up each position by code, so the codes must cover 0 to length - 1 without
            // gaps, as 0 to 3 do here.
            value[i] = mMap.get(i).msg;
        }
        return value;
    }
}
