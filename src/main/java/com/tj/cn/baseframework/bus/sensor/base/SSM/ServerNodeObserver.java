/*
 * Observer base with three hooks: device state, the raw received packet and the parsed frame. A
 * subclass overrides the hooks it needs and tells devices apart by each object's getDeviceKey.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceFrame;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;

/**
 * Hears every device of every registered server. Empty defaults.
 */
public class ServerNodeObserver implements Observer {

    public void notifyDeviceState(SensorDeviceState state) {
    }

    public void notifyDeviceStream(SensorDeviceStream stream) {
    }

    public void notifyDeviceFrame(SensorDeviceFrame frame) {
    }
}
