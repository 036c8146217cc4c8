/*
 * Subject that delivers one voltage reading to each registered observer through notifySubject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.magnetostriction;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class MagnetostrictionSubject extends Subject<MagnetostrictionObserver> {
    public void notifyVoltage(final float voltage) {
        notifySubject(new ObserverNotify<MagnetostrictionObserver>() {
            @Override
            public void notify(MagnetostrictionObserver observer) {
                observer.notifyVoltage(voltage);
            }
        });
    }
}
