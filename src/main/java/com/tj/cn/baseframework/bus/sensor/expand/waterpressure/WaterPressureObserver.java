package com.tj.cn.baseframework.bus.sensor.expand.waterpressure;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Gets each water pressure reading.
 */
public interface WaterPressureObserver extends Observer {
    void notifyWater(float water);
}
