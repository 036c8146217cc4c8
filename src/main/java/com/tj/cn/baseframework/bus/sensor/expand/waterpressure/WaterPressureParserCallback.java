package com.tj.cn.baseframework.bus.sensor.expand.waterpressure;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Carries the decoded water pressure out of WaterPressureParser.
 */
public interface WaterPressureParserCallback extends ParserCallback {
    void waterNotify(float water);
}
