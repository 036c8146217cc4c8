/*
 * A thin SensorDevice that passes its tag, communication client and parsing strategy straight to
 * the base class; HallServer builds one over a serial port.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class XYKJ07M18HallDevice extends SensorDevice {
    public XYKJ07M18HallDevice(String tag, AbsCommunication client, MultiSensorStrategy strategy) {
        super(tag, client, strategy);
    }
}
