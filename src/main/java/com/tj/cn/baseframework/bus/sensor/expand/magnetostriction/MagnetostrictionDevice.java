/*
 * Sensor device for the magnetostriction sensor that adds nothing of its own: it passes the key,
 * communication client and frame parser to SensorDevice, which runs them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.magnetostriction;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class MagnetostrictionDevice extends SensorDevice {
    private static final String TAG = "ElectricDevice";

    public MagnetostrictionDevice(String key, AbsCommunication client, MultiSensorStrategy parser) {
        super(key, client, parser);
    }

}
