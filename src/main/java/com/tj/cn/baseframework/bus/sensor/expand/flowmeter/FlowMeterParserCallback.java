package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Carries the decoded flow meter values out of the parsers: cumulative (notifyInMeter) and instant (notifySmMeter).
 */
public interface FlowMeterParserCallback extends ParserCallback {
    void notifyInMeter(float value);

    void notifySmMeter(float value);
}
