package com.tj.cn.baseframework.bus.sensor.expand.sys;

import java.nio.charset.StandardCharsets;

/**
 * Heartbeat content as TcpSysParser reads it: a 4-byte length, the device id in UTF-8, then a
 * 4-byte state, integers low byte first.
 */
public class HeartBeat {
    public String deviceId;
    public int state;

    public byte[] toBinary() {
        byte[] id = deviceId.getBytes(StandardCharsets.UTF_8);
        byte[] binary = new byte[4 + id.length + 4];
        SysUtil.putInt(binary, 0, id.length);
        System.arraycopy(id, 0, binary, 4, id.length);
        SysUtil.putInt(binary, 4 + id.length, state);
        return binary;
    }
}
