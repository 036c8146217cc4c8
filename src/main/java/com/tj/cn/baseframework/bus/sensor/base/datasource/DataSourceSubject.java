/*
 * Relays data-source events to DataSourceObservers, tagging each one with a type string. Every
 * method except dataSourceClose passes the type together with a Wrapper; dataSourceClose carries
 * only the type. Delivery goes through Subject.notifySubject, using an ObserverNotify that calls
 * the observer method of the same name.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class DataSourceSubject extends Subject<DataSourceObserver>
{
    /**
     * Connect, fail and disconnect each report the type and the Wrapper the caller supplies,
     * unchanged.
     */
    public void dataSourceConnect(final String type, final Wrapper wrapper){
        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceConnect(type, wrapper);
            }
        });
    }

    public void dataSourceFail(final String type, final Wrapper wrapper){
        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceFail(type, wrapper);
            }
        });
    }
    public void dataSourceDisconnect(final String type, final Wrapper wrapper){
        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceDisconnect(type, wrapper);
            }
        });
    }
    /**
     * Received data arrives as the Wrapper, and the same instance goes to each observer notified.
     */
    public void dataSourceRecv(final String type, final Wrapper wrapper){
        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceRecv(type, wrapper);
            }
        });
    }
    /**
     * These mirror ChannelSubject's sendOk and sendFail but also carry the type and the Wrapper,
     * so observers can tell which send a result belongs to.
     */
    public void dataSourceSendOk(final String type, final Wrapper wrapper){
        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceSendOk(type, wrapper); // 发送完成
            }
        });
    }
    public void dataSourceSendFail(final String type, final Wrapper wrapper){
        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceSendFail(type, wrapper);
            }
        });
    }
    /**
     * Closing carries no Wrapper; observers get only the type.
     */
    public void dataSourceClose(final String type){
        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceClose(type);
            }
        });
    }
}
