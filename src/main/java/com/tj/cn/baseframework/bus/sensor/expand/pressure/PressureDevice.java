/*
 * Pressure device that only hands its key, communication client and strategy to SensorDevice, so
 * connection and frame handling are those of the base class and the strategy.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * 压力设备: adds nothing to SensorDevice; PressureParser decodes the frames.
 */
public class PressureDevice extends SensorDevice {

    public PressureDevice(String deviceKey, AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }
}
