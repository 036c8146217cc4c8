package com.tj.cn.baseframework.bus.sensor.base.socket.can;

/**
 * First byte of a message to the CAN daemon: set the baud rate of a channel, start it, stop it,
 * or send a frame on it.
 */
public enum CANCmdEnum {
    BAUDRATE(1),
    START(2),
    STOP(3),
    SEND(4);

    private final int cmd;

    CANCmdEnum(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }
}
