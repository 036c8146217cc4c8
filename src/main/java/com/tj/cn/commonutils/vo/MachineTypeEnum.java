/*
 * Lists pile machine kinds, each with a position index, a separate code and a display name. The
 * static map is keyed by code, so int2Mode takes a code, while getValues lists the names in index
 * order. From LIMIESOIL onward the code differs from the index (7 to 10, 8 to 11, and so on), so
 * the two numbers are not interchangeable.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 说明：桩机类型
 */
public enum MachineTypeEnum {

    NULL(0,0,"未知"),
    CFG(1,1,"CFG"),
    GRAVEL(2,2,"碎石桩"),
    OTHER(3,3,"其他"),
    DEEPPIEL(4,4,"深大桩"),
    PHOTOVOLTAIC(5,5,"光伏桩"),
    DROPMACH(6,6,"强夯机"),
    LIMIESOIL(7,10,"钻机成孔"),
    ECCENTRIC(8,11,"偏心轮夹杆锤"),
    ROTARYDRILLRIG(9,12,"旋挖钻"),
    CEMENTMIXING(10,13,"水泥搅拌桩");

    private static HashMap<Integer, MachineTypeEnum> mMap = new HashMap<>();

    static {
        MachineTypeEnum[] nums = MachineTypeEnum.values();
        for (MachineTypeEnum mode : nums) {
            // Keyed by code, not index.
            mMap.put(mode.code, mode);
        }
    }
    //编号
    private int index;

    //编码
    private int code;
    //名称
    private String name;

    public int getIndex() {
        return index;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    MachineTypeEnum(int index, int code, String name) {
        this.index = index;
        this.code = code;
        this.name = name;
    }

    /**
     * 返回类型
     */
    public static MachineTypeEnum int2Mode(int mode) {
        // Lookup is by code, so int2Mode(10) gives LIMIESOIL, while int2Mode(7) gives NULL because
        // no constant has code 7.
        if (mMap.containsKey(mode)) {
            return mMap.get(mode);
        }
        return NULL;
    }

    public static String[] getValues(){
        // Names in declaration order, so array position matches index, not code. For example,
        // position 7 is LIMIESOIL, whose code is 10.
        return new String[]{NULL.name,CFG.name,GRAVEL.name,OTHER.name,
                DEEPPIEL.name,PHOTOVOLTAIC.name,DROPMACH.name,LIMIESOIL.name,
                ECCENTRIC.name,ROTARYDRILLRIG.name,CEMENTMIXING.name};
    }

    @Override
    public String toString() {
        // Returns the display name, so any place that shows a constant as text shows the name.
        return this.name;
    }
}
