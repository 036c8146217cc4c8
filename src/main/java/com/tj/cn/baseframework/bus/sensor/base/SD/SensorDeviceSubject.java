/*
 * Turns device state, stream and frame updates into observer calls: each notify method wraps one
 * SensorDeviceObserver callback in an ObserverNotify and hands it to notifySubject from Subject,
 * which does the dispatch.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * 类描述：观察者的具体实现
 */

public class SensorDeviceSubject extends Subject<SensorDeviceObserver> {
    public void notifyStateObserver(final SensorDeviceState state) {
        notifySubject(new ObserverNotify<SensorDeviceObserver>() {
            @Override
            public void notify(SensorDeviceObserver observer) {
                // The captured state object is passed to the callback unchanged.
                observer.deviceStateNotify(state);
            }
        });
    }

    public void notifyStreamObserver(final SensorDeviceStream stream) {
        notifySubject(new ObserverNotify<SensorDeviceObserver>() {
            @Override
            public void notify(SensorDeviceObserver observer) {
                observer.deviceStreamNotify(stream);
            }
        });
    }

    public void notifyFrameObserver(final SensorDeviceFrame frame) {
        notifySubject(new ObserverNotify<SensorDeviceObserver>() {
            @Override
            public void notify(SensorDeviceObserver observer) {
                observer.deviceFrameNotify(frame);
            }
        });
    }

}
