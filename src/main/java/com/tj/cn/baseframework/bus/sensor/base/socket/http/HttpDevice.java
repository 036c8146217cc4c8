/*
 * Binds an HTTP sensor key to its data source and parser by handing all three to the SensorDevice
 * constructor; it adds no behaviour of its own.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 *HTTP传感器的设备
 *持有数据源，解析器
 */
public class HttpDevice extends SensorDevice {

    public HttpDevice(String sensorKey, AbsCommunication dataSource, MultiSensorStrategy multiStrategy) {
        super(sensorKey, dataSource, multiStrategy);
    }
}
