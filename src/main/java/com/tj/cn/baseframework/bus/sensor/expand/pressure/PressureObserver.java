/*
 * One callback; the pressure arrives as a float, unit not stated.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Gets each pressure reading.
 */
public interface PressureObserver extends Observer {
    void notifyPressure(float pressure);
}
