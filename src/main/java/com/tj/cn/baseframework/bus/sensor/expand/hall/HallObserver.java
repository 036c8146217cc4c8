package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Gets the rotation speed (turns per minute) and direction on every Hall reading.
 */
public interface HallObserver extends Observer {
    void hallValue(int speed, int direction);
}
