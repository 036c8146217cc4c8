/*
 * Observer contract through which listeners receive decoded voltage values.
 */
package com.tj.cn.baseframework.bus.sensor.expand.magnetostriction;

import com.tj.cn.baseframework.bus.base.Observer;

public interface MagnetostrictionObserver extends Observer {
    void notifyVoltage(float voltage);
}
