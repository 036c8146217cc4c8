package com.tj.cn.baseframework.bus.sensor.base.SS;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;

/**
 * Receives the state of each device of a server.
 */
public interface IRespSensorState {
    void respState(String sensorKey, SensorDeviceState state);
}
