package com.tj.cn.baseframework.bus.sensor.expand.pressure;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Carries the decoded pressure out of PressureParser.
 */
public interface PressureParserCallback extends ParserCallback {
    void pressureNotify(float pressure);
}
