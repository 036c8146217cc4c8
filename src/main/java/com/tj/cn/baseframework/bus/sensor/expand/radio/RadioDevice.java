package com.tj.cn.baseframework.bus.sensor.expand.radio;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * 电台设备: built without a parser, it only writes the correction data the bridges hand it to the radio.
 */
public class RadioDevice extends SensorDevice {

    public RadioDevice(String deviceKey, AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }
}
