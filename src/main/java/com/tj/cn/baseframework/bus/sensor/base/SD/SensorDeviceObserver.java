package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Hears a device's state, stream and frame updates. Empty defaults, so an observer overrides only
 * what it needs.
 */
public class SensorDeviceObserver implements Observer {

    public void deviceStateNotify(SensorDeviceState state) {
    }

    public void deviceStreamNotify(SensorDeviceStream stream) {
    }

    public void deviceFrameNotify(SensorDeviceFrame frame) {
    }
}
