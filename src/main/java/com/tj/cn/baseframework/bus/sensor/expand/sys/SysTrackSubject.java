/*
 * Broadcasts a licence's disconnect to the SysTrackObservers registered on the Subject base.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class SysTrackSubject extends Subject<SysTrackObserver> {

    /**
     * license is final so the anonymous ObserverNotify can capture it and hand it to the
     * observer's sysDisconnectOk.
     */
    public void notifySysDisconnectOk(final String license) {
        notifySubject(new ObserverNotify<SysTrackObserver>() {
            @Override
            public void notify(SysTrackObserver observer) {
                observer.sysDisconnectOk(license);
            }
        });
    }
}
