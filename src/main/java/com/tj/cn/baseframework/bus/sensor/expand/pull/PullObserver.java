/*
 * One callback; the pull arrives as a float, unit not stated.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pull;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Gets each pull reading.
 */
public interface PullObserver extends Observer {
    void notifyPull(float pull);
}
