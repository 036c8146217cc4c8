/*
 * Declares a sensor device type that adds no behaviour of its own. The constructor hands the key,
 * communication channel and strategy straight to SensorDevice.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class DiscoveryDevice extends SensorDevice {

    private static final String TAG = "DiscoveryDevice";

    public DiscoveryDevice(String deviceKey, AbsCommunication communication, MultiSensorStrategy strategy) {
        super(deviceKey, communication, strategy);
    }
}
