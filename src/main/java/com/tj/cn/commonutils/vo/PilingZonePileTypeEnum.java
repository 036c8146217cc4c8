/*
 * Lists piling-zone pile types, each with an index, an id and a display text. fromInt looks a
 * constant up by id through a static map and falls back to NULL for unknown ids. For every
 * constant here, the index and the id are equal.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum PilingZonePileTypeEnum {
    /**
     * 空
     */
    NULL(0,0,"未知"),
    /**
     * 碎石桩
     */
    CFG(1,1,"碎石桩"),
    /**
     * Cfg
     */
    GRAVVELPILE(2,2,"CFG"),
    /**
     * 其他
     */
    OTHER(3,3,"其他"),
    /**
     * 深大桩
     */
    DEEPPIEL(4,4,"深大桩"),
    /**
     * 光伏桩
     */
    PHOTOVOLTAIC(5,5,"光伏桩"),
    /**
     * 强夯
     */
    DROP(6,6,"强夯"),
    /**
     * 钻机成孔
     */
    LIMIESOIL(7,7,"钻机成孔"),
    /**
     * 偏心轮夹杆锤
     */
    ECCENTRIC(8,8,"偏心轮夹杆锤"),
    /**
     * 旋挖钻
     */
    ROTARYDRILLRIG(9,9,"旋挖钻"),
    /**
     * 水泥搅拌桩
     */
    CEMENTMIXING(10,10,"水泥搅拌桩"),
    /**
     * 螺杆桩
     */
    GROUTPILE(11,11,"螺杆桩"),
    /**
     * 旋喷桩
     */
    JETGROUTPILE(12,12,"旋喷桩"),
    /**
     * 振动沉管碎石桩
     */
    GRAVELPILE(13,13,"振动沉管碎石桩");

    private static HashMap<Integer, PilingZonePileTypeEnum> intToEnum = new HashMap<>();

    static {
        PilingZonePileTypeEnum[] colorCoordinates = PilingZonePileTypeEnum.values();
        for (PilingZonePileTypeEnum c : colorCoordinates) {
            // Keyed by id; id has no getter, so fromInt is the only way it is used.
            intToEnum.put(c.id, c);
        }
    }

    private int index;
    private int id;
    private String value;

    public String getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }

    PilingZonePileTypeEnum(int index,int id, String value) {
        this.index=index;
        this.id = id;
        this.value = value;
    }

    public static PilingZonePileTypeEnum fromInt(int index) {
        // The parameter is named index but is matched against id; this gives the same result only
        // because the two are equal for every constant.
        if (intToEnum.containsKey(index)) {
            return intToEnum.get(index);
        }

        // Unknown ids, for example 14, give NULL instead of a null reference.
        return NULL;
    }
}
