/*
 * Joins an MQTT sensor key with its data source and parser through the SensorDevice constructor,
 * as MqttServer does with ImpMqttClient and MqttParser.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 *MQTT设备
 *持有数据源，解析器
 */
public class MqttDevice extends SensorDevice {

    public MqttDevice(String sensorKey, AbsCommunication dataSource, MultiSensorStrategy multiStrategy) {
        super(sensorKey, dataSource, multiStrategy);
    }
}
