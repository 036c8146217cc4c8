/*
 * Delivers a water-pressure reading to WaterPressureObserver instances: notifyWater captures the
 * value in an ObserverNotify and hands it to the inherited notifySubject for dispatch.
 */
package com.tj.cn.baseframework.bus.sensor.expand.waterpressure;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class WaterPressureSubject extends Subject<WaterPressureObserver> {
    public void notifyWater(final float water) {
        notifySubject(new ObserverNotify<WaterPressureObserver>() {
            @Override
            public void notify(WaterPressureObserver waterPressureObserver) {
                waterPressureObserver.notifyWater(water);
            }
        });
    }
}
