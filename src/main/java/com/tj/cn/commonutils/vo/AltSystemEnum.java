/*
 * Lists the two height systems, each with an int index and a display label. A static map from
 * index to constant supports int2Mode, which falls back to ALTITUDE for unknown indices, and
 * toArray, which builds the label list.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum AltSystemEnum {

    /**
     * 海拔高
     */
    ALTITUDE(0, "海拔高"),
    /**
     * 大地高
     */
    GEODETIC_HEIGHT(1, "大地高");

    /**
     * Filled in the static block below, which runs after every constant has been constructed.
     */
    private static HashMap<Integer, AltSystemEnum> mMap = new HashMap<>();

    static {
        AltSystemEnum[] nums = AltSystemEnum.values();
        for (AltSystemEnum mode : nums) {
            mMap.put(mode.getIndex(), mode);
        }
    }

    private int index;
    private String msg;

    public static AltSystemEnum int2Mode(int mode) {
        if (mMap.containsKey(mode)) {
            return mMap.get(mode);
        }

        // An unknown value, for example 5, falls back to ALTITUDE, not null.
        return ALTITUDE;
    }

    public int getIndex() {
        return index;
    }

    /**
     * This changes the shared constant for the whole process. The map key set at class load does
     * not change, so int2Mode still finds the constant under its old index.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    AltSystemEnum(int index, String msg) {
        this.index = index;
        this.msg = msg;
    }

    public static String[] toArray() {
        int length = AltSystemEnum.values().length;
        String[] ants = new String[length];
        for (int i = 0; i < length; i++) {
            // Looks up indices 0 to length-1, so position i holds the label of index i; this
            // relies on the indices being 0 and 1.
            ants[i] = mMap.get(i).getMsg();
        }
        return ants;
    }
}
