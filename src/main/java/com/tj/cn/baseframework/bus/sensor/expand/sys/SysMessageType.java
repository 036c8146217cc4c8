package com.tj.cn.baseframework.bus.sensor.expand.sys;

/**
 * Message types of the vehicle protocol, carried as a 4-byte value in each frame.
 */
public enum SysMessageType {
    Unknown(0),
    Heart(1);

    private final int value;

    SysMessageType(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    public static SysMessageType fromInt(int value) {
        for (SysMessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Unknown;
    }
}
