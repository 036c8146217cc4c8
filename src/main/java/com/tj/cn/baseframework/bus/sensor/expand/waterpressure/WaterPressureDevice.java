/*
 * Sensor device for the water-pressure reader that adds no behaviour of its own; the constructor
 * passes the name, communication client and frame parser straight to SensorDevice.
 */
package com.tj.cn.baseframework.bus.sensor.expand.waterpressure;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * 水压检测器返回的数据帧为 01 03 02 加2个字节的数值，
 * 数值乘1.6再除2000得到水压值
 */
public class WaterPressureDevice extends SensorDevice {

    private static final String TAG = "WaterPressureDevice";

    public WaterPressureDevice(String name, AbsCommunication client, MultiSensorStrategy parser) {
        super(name, client, parser);
    }

}
