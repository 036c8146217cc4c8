package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * Device of one opened vehicle, keyed by the code Generator.encodeSysCar derives from its licence.
 * SysServer overrides connected/disConnected to drive the discovery.
 */
public class SysDevice extends SensorDevice {

    public SysDevice(String deviceKey, AbsCommunication communication, MultiSensorStrategy strategy) {
        super(deviceKey, communication, strategy);
    }
}
