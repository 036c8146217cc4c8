/*
 * Gives the TCP sys link its own SensorDevice type. The constructor only forwards the key,
 * communication channel and strategy to the superclass.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class TcpSysDevice extends SensorDevice {
    public TcpSysDevice(String deviceKey, AbsCommunication communication, MultiSensorStrategy strategy) {
        super(deviceKey, communication, strategy);
    }
}
