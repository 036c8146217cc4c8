package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Told by SysParser of each heartbeat and the device id it carries.
 */
public interface SysParserCallback extends ParserCallback {
    void notifySysHeart(String deviceId);
}
