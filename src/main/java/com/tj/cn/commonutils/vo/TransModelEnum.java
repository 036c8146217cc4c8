/*
 * Lists the two coordinate derivation modes, 3D and 2D, each with an int index and a display
 * label. A static map from index to constant lets int2Mode and from2Int, which do the same lookup,
 * turn a stored integer back into a mode. Unknown values fall back to USE3D.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 说明：转换枚举类
 */
public enum TransModelEnum {

    /**
     * 三维
     */
    USE3D(0, "三维推导"),
    /**
     * 二维
     */
    USE2D(1, "二维推导");

    private static HashMap<Integer, TransModelEnum> mMap = new HashMap<>();

    static {
        TransModelEnum[] nums = TransModelEnum.values();
        for (TransModelEnum mode : nums) {
            // The map is built from the indices at class load; later setIndex calls do not re-key
            // it.
            mMap.put(mode.getIndex(), mode);
        }
    }

    private int index;
    private String msg;

    public static TransModelEnum int2Mode(int mode) {
        if (mMap.containsKey(mode)) {
            return mMap.get(mode);
        }

        // Any value other than 0 or 1, for example -1, gives USE3D.
        return USE3D;
    }

    public int getIndex() {
        return index;
    }

    /**
     * This changes the shared constant for the whole process, but the map key does not change, so
     * lookups still use the original index.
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

    TransModelEnum(int index, String msg) {
        this.index = index;
        this.msg = msg;
    }

    /**
     * 二维显示USE2D
     * 三维显示USE3D
     */
    public static TransModelEnum from2Int(int index){
        // Same lookup and USE3D fallback as int2Mode, so from2Int(1) gives USE2D and from2Int(7)
        // gives USE3D.
        if (mMap.containsKey(index)) {
            return mMap.get(index);
        }
        return USE3D;
    }

}
