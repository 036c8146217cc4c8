/*
 * Observer registry for mould tracks. mouldTrackNotify wraps the track in an ObserverNotify and
 * passes it to Subject.notifySubject, which hands the same instance to the registered observers.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * @class MouldSubject
 * 模板机订阅
 */
public class MouldSubject extends Subject<MouldObserver> {


    public void mouldTrackNotify(final MouldTrack track) {
        notifySubject(new ObserverNotify<MouldObserver>() {
            @Override
            public void notify(MouldObserver mouldObserver) {
                mouldObserver.mouldTrackNotify(track);
            }
        });
    }
}
