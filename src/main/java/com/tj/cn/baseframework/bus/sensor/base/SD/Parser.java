package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * A strategy keyed by its device rather than by a sensor model.
 */
public abstract class Parser extends MultiSensorStrategy {

    public Parser(String deviceKey, ParserCallback callback) {
        super(deviceKey, callback);
    }
}
