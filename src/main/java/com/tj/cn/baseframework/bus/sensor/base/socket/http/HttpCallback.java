package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Result of an HTTP request. The parser reports (tag, data); a caller of HttpServer.request gets
 * (data) alone. Empty defaults.
 */
public class HttpCallback implements ParserCallback {

    public void onSuccess(String tag, String data) {
    }

    public void onError(String tag, String errorMsg) {
    }

    public void onSuccess(String data) {
    }

    public void onError(String errorMsg) {
    }
}
