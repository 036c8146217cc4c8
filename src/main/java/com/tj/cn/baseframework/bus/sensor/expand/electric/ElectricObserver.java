package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Gets each current reading, already multiplied by the configured factor.
 */
public interface ElectricObserver extends Observer {
    void notifyElectric(float electric);
}
