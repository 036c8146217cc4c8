/*
 * Broadcasts a channel's send, connection, receive and error events to its ChannelObservers. Each
 * method builds an ObserverNotify that calls one observer method with the captured argument, and
 * Subject.notifySubject delivers it. The subject keeps no state of its own, so events arrive in
 * the order these methods are called.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class ChannelSubject extends Subject<ChannelObserver>{

    /**
     * Send results are split into sendOk and sendFail with no payload, so from this call alone
     * observers cannot tell which send finished.
     */
    public void sendOk(){
        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                observer.sendOk(); // 发送完成
            }
        });
    }

    public void sendFail(){
        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                observer.sendFail(); // 发送失败
            }
        });
    }

    /**
     * onConnectFail and onConnectFailed reach two different observer methods, and firing one does
     * not fire the other.
     */
    public void onConnectFail(){
        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                observer.onConnectFail();
            }
        });
    }

    public void onConnect(){
        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                observer.onConnect(); // 与外部设备的连接是否完成标记
            }
        });
    }

    public void onDisconnect(){
        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                observer.onDisconnect();
            }
        });
    }

    public void onConnectFailed(){
        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                observer.onConnectFailed();
            }
        });
    }

    /**
     * The same Wrapper instance is handed to each observer notified, so changes one observer makes
     * to it are visible to those notified later.
     */
    public void onReceive(final Wrapper wrapper){
        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                observer.onReceive(wrapper);
            }
        });
    }

    public void onError(final String errorMsg){
        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                observer.onError(errorMsg);
            }
        });
    }
}
