package com.tj.cn.baseframework.bus.sensor.expand.dragpump;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Carries the filtered current out of DragPumpParser.
 */
public interface DragPumpParserCallback extends ParserCallback {
    void dragPumpNotify(float flowElectirc);
}
