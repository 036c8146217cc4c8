/*
 * Publishes one electric reading by giving the inherited notifySubject a notifier that calls the
 * observer's notifyElectric with that value.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class ElectricSubject extends Subject<ElectricObserver> {
    public void notifyElectric(final float electric) {
        notifySubject(new ObserverNotify<ElectricObserver>() {
            @Override
            public void notify(ElectricObserver electricObserver) {
                electricObserver.notifyElectric(electric);
            }
        });
    }
}
