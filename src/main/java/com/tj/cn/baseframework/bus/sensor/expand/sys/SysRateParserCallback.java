package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Callback type ServerParser expects; a heartbeat needs no notification, so it declares none.
 */
public interface SysRateParserCallback extends ParserCallback {
}
