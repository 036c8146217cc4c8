/*
 * Listener base for a data source's events. Each hook gets the source key, so one observer can
 * serve several sources, and a subclass overrides only the events it handles.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * Hears the events of a data source (AbsCommunication); type is the source's key. Empty defaults.
 */
public abstract class DataSourceObserver implements Observer {

    public void dataSourceConnect(String type, Wrapper wrapper) {
    }

    public void dataSourceFail(String type, Wrapper wrapper) {
    }

    public void dataSourceDisconnect(String type, Wrapper wrapper) {
    }

    public void dataSourceRecv(String type, Wrapper wrapper) {
    }

    public void dataSourceSendOk(String type, Wrapper wrapper) {
    }

    public void dataSourceSendFail(String type, Wrapper wrapper) {
    }

    /**
     * Close is the only hook that carries no wrapper, just the source key.
     */
    public void dataSourceClose(String type) {
    }
}
