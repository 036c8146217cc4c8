/*
 * Relays MQTT outcome messages to MqttObserver instances: onSuccess and onError each wrap the
 * message in an ObserverNotify callback and hand it to the inherited notifySubject, which supplies
 * the observers the callback runs on.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class MqttSubject extends Subject<MqttObserver> {

    public void onSuccess(final String message) {
        // The message parameter is final so the anonymous callback can capture it.
        notifySubject(
                new ObserverNotify<MqttObserver>() {
                    @Override
                    public void notify(MqttObserver observer) {
                        observer.onSuccess(message);
                    }
                });
    }

    public void onError(final String message) {
        notifySubject(
                new ObserverNotify<MqttObserver>() {
                    @Override
                    public void notify(MqttObserver observer) {
                        observer.onError(message);
                    }
                });
    }
}
