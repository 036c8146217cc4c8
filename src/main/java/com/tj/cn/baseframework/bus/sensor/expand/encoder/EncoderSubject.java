/*
 * Observer subject for encoder data. Each public method captures its arguments in an anonymous
 * ObserverNotify and hands it to the inherited notifySubject, which applies that call to
 * observers. EncoderServer calls these methods with raw counts, computed lengths, height with
 * quality, and position fixes.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class EncoderSubject extends Subject<EncoderObserver> {

    public void notifyEncoder(final int data) {
        notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver observer) {
                observer.notifyEncoder(data);
            }
        });
    }

    public void notifyLength(final float data) {
        notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver observer) {
                observer.notifyLength(data);
            }
        });
    }

    /**
     * Height and position keep the capitalised method names used by EncoderObserver and
     * EncoderServer, so a rename must change all three together.
     */
    public void NotifyHight(final double data, final int quality) {
        notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver observer) {
                observer.NotifyHight(data, quality);
            }
        });
    }

    public void NotifyPosition(final double lat,final double lng,final double altitude,final int geoState, final double direction) {
        notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver observer) {
                observer.NotifyPosition(lat,lng,altitude,geoState,direction);
            }
        });
    }
}
