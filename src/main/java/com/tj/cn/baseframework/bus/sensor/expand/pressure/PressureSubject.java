/*
 * Fans a pressure value out to PressureObserver instances: notifyPressure wraps it in an
 * ObserverNotify and hands that to the inherited notifySubject, and the wrapper calls
 * notifyPressure with the captured value.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class PressureSubject extends Subject<PressureObserver> {

    public void notifyPressure(final float pressure) {
        notifySubject(new ObserverNotify<PressureObserver>() {
            @Override
            public void notify(PressureObserver pressureObserver) {
                pressureObserver.notifyPressure(pressure);
            }
        });
    }
}
