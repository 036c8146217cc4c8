/*
 * Three ways a transceiver reports back: a successful response, a failed response (both as
 * ResponseWrapper) and a lost connection.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;

/**
 * Where an HttpTranseiver hands its results.
 */
public interface TransceiverCallback {
    void onSuccess(ResponseWrapper data);

    void onError(ResponseWrapper data);

    void onDisconnect();
}
