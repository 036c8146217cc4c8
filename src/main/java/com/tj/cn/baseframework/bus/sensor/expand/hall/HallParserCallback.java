package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Carries the direction and running count out of the Hall parsers.
 */
public interface HallParserCallback extends ParserCallback {
    void hallCallback(int direction, int count);
}
