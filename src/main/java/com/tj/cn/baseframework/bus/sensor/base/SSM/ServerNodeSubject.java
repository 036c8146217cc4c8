/*
 * Fans sensor events out to ServerNodeObservers. Each method wraps its message in an
 * ObserverNotify that calls the matching observer method, and Subject.notifySubject applies it to
 * the registered observers.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceFrame;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;

public class ServerNodeSubject extends Subject<ServerNodeObserver> {

    /**
     * Reached from SensorNode's SSM observer for every device state, including the RECV states
     * that the logger skips.
     */
    public void notifyStateObserver(final SensorDeviceState msg){
        notifySubject(new ObserverNotify<ServerNodeObserver>() {
            @Override
            public void notify(ServerNodeObserver observer) {
                observer.notifyDeviceState(msg);
            }
        });
    }

    public void notifyStreamObserver(final SensorDeviceStream msg){
        notifySubject(new ObserverNotify<ServerNodeObserver>() {
            @Override
            public void notify(ServerNodeObserver observer) {
                observer.notifyDeviceStream(msg);
            }
        });
    }

    /**
     * Receives every frame, whether or not it was flagged for saving.
     */
    public void notifyFrameObserver(final SensorDeviceFrame deviceFrame){
        notifySubject(new ObserverNotify<ServerNodeObserver>() {
            @Override
            public void notify(ServerNodeObserver observer) {
                observer.notifyDeviceFrame(deviceFrame);
            }
        });
    }
}
