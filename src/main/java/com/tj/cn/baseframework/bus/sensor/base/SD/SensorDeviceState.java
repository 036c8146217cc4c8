package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * Latest state of a device: the DeviceStateEnum type, its text, when it happened, and the number
 * of bytes (or items) received since the last non-receive state.
 */
public class SensorDeviceState {
    private String deviceKey;
    private int type;
    private String msg;
    private long timestamp;
    private long total;

    public SensorDeviceState(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void increase(int count) {
        total += count;
    }

    public void clear() {
        total = 0;
    }
}
