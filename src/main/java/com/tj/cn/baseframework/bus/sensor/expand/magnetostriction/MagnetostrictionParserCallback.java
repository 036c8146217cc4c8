/*
 * Parser callback that receives each decoded voltage.
 */
package com.tj.cn.baseframework.bus.sensor.expand.magnetostriction;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface MagnetostrictionParserCallback extends ParserCallback {
    public void voltageNotify(float voltage);
}
