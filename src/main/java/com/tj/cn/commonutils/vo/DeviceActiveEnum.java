/*
 * Pairs each sensor reporting mode with a code and a label and builds a code-to-constant map once
 * at class load; fromInt reads a stored code back through it.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 说明：传感器工作模式。ACTIVE：设备主动上报；PASSIVE：被动应答，由程序轮询（心跳）。
 * index 即设置页下拉框位置。
 */
public enum DeviceActiveEnum {
    ACTIVE(0, "主动"),
    PASSIVE(1, "被动");

    private static HashMap<Integer, DeviceActiveEnum> maps = new HashMap<>();

    static {
        for (DeviceActiveEnum c : DeviceActiveEnum.values()) {
            maps.put(c.index, c);
        }
    }

    private int index;
    private String msg;

    DeviceActiveEnum(int index, String msg) {
        this.index = index;
        this.msg = msg;
    }

    public int getIndex() {
        return index;
    }

    /**
     * 未知的值返回 ACTIVE
     */
    public static DeviceActiveEnum fromInt(int index) {
        // Any code other than 0 or 1 finds no entry and takes the fallback below.
        DeviceActiveEnum c = maps.get(index);
        if (c == null) {
            return ACTIVE;
        }
        return c;
    }
}
