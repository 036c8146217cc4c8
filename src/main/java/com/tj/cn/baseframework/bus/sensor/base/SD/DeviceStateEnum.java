package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * States a device or a registration reports. The type number travels in SensorDeviceState and is
 * mapped back with int2map.
 */
public enum DeviceStateEnum {
    OPEN(0, "打开"),
    CLOSE(1, "关闭"),
    CONNECT(2, "连接成功"),
    DISCONNECT(3, "断开连接"),
    FAIL(4, "连接失败"),
    RECV(5, "接收数据"),
    SENDOK(6, "发送成功"),
    SENDFAIL(7, "发送失败"),
    REGISTER(8, "注册"),
    UNREGISTER(9, "注销");

    private final int type;
    private final String msg;

    DeviceStateEnum(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Unknown numbers give null.
     */
    public static DeviceStateEnum int2map(int type) {
        for (DeviceStateEnum e : values()) {
            if (e.type == type) {
                return e;
            }
        }
        return null;
    }
}
