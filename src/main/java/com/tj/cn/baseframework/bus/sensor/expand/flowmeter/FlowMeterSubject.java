/*
 * Observer subject for flow meter readings. Both methods wrap the value in an anonymous
 * ObserverNotify and pass it to the inherited notifySubject. FlowMeterServer calls them with
 * cumulative and filtered instantaneous values.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class FlowMeterSubject extends Subject<FlowMeterObserver> {
    public void notifyFmInteger(final float e) {
        notifySubject(new ObserverNotify<FlowMeterObserver>() {
            @Override
            public void notify(FlowMeterObserver observer) {
                observer.notifyFmInteger(e);
            }
        });
    }

    public void notifyFmSmall(final float e) {
        notifySubject(new ObserverNotify<FlowMeterObserver>() {
            @Override
            public void notify(FlowMeterObserver observer) {
                observer.notifyFmSmall(e);
            }
        });
    }
}
