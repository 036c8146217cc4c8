package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Carries the filtered reading out of ElectricParser.
 */
public interface ElectricParserCallback extends ParserCallback {
    void electricNotify(float electric);
}
