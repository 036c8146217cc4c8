package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * Hears the events of a TransChannel. Empty defaults, so an observer overrides only what it needs.
 */
public abstract class ChannelObserver implements Observer {

    public void sendOk() {
    }

    public void sendFail() {
    }

    public void onConnectFail() {
    }

    public void onConnect() {
    }

    public void onDisconnect() {
    }

    public void onConnectFailed() {
    }

    public void onReceive(Wrapper wrapper) {
    }

    public void onError(String errorMsg) {
    }
}
