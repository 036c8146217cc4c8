/*
 * Ties a communication source to a parser as a voltage sensor device, passing both straight to
 * SensorDevice, which supplies all behaviour.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * @Describe 电压传感器设备
 */
public class ElectricDevice extends SensorDevice {


    private static final String TAG = "ElectricDevice";


    public ElectricDevice(String deviceType, AbsCommunication absWatcher, MultiSensorStrategy dataParser) {
        super(deviceType, absWatcher, dataParser);
    }

}
