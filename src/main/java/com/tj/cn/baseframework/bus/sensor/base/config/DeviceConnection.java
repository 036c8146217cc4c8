package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * A stored device link: the device (serial path, host, CAN channel or file) and its baud rate
 * (or port, or replay interval), with the serial type index.
 */
public class DeviceConnection {
    private String device;
    private int baudrate;
    private int type;

    public DeviceConnection(String device, int baudrate) {
        this(device, baudrate, 0);
    }

    public DeviceConnection(String device, int baudrate, int type) {
        this.device = device;
        this.baudrate = baudrate;
        this.type = type;
    }

    public String getDevice() {
        return device;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return device + "，波特率：" + baudrate;
    }
}
