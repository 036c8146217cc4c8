/*
 * Pairs each layout style with a numeric id and a display text; a map built once at class load
 * turns a stored id back into its constant.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 说明：施工区间的布桩方式（PilingZoneModel.MakeType，平台字段 arrangementType）
 */
public enum PilingZoneMakeTypeEnum {
    NULL(0, "未知"),
    RECTANGLE(1, "矩形布置"),
    PLUM(2, "梅花形布置");

    private static HashMap<Integer, PilingZoneMakeTypeEnum> intToEnum = new HashMap<>();

    static {
        for (PilingZoneMakeTypeEnum c : PilingZoneMakeTypeEnum.values()) {
            intToEnum.put(c.id, c);
        }
    }

    private int id;
    private String value;

    PilingZoneMakeTypeEnum(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * 未知的值返回 NULL
     */
    public static PilingZoneMakeTypeEnum fromInt(int id) {
        // Only ids 1 and 2 are layouts; 0 and any other id, such as 3, end up as NULL, whose
        // getValue gives the unknown label.
        if (intToEnum.containsKey(id)) {
            return intToEnum.get(id);
        }
        return NULL;
    }
}
