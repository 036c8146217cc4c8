/*
 * Does the same for pull readings: notifyPull captures the value in an ObserverNotify passed to
 * the inherited notifySubject, which calls notifyPull on each PullObserver it is given.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pull;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class PullSubject extends Subject<PullObserver> {

    public void notifyPull(final float pull) {
        notifySubject(new ObserverNotify<PullObserver>() {
            @Override
            public void notify(PullObserver pullObserver) {
                pullObserver.notifyPull(pull);
            }
        });
    }
}
