package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Told by TcpSysParser of each heartbeat: the device id and its state.
 */
public interface TcpSysParserCallback extends ParserCallback {
    void notifySysHeart(String deviceId, int state);
}
