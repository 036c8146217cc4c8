package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Hears the tag of every finished request of an HttpServer. Empty defaults.
 */
public class HttpObserver implements Observer {

    public void onSuccess(String tag) {
    }

    public void onError(String tag) {
    }
}
