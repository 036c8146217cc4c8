/*
 * Turns ResponseWrapper frames into HttpCallback calls. The wrapper's tag is passed on as the task
 * id and its data as the body, and the wrapper's success flag decides between onSuccess and
 * onError.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * http的解析器
 * 检验格式，解析回调
 */
public class HttpParser extends MultiSensorStrategy {

    public HttpParser(String sensorKey, HttpCallback callback) {
        super(sensorKey, callback);
    }
    @Override
    public boolean parserFrame(Wrapper wrapper) {
        // Returns true for any ResponseWrapper, even when no callback is set, and false for any
        // other wrapper type.
        if (wrapper instanceof ResponseWrapper) {
            ResponseWrapper responseWrapper = (ResponseWrapper) wrapper;
            String taskId = responseWrapper.getTag();
            HttpCallback callback = (HttpCallback) getCallback();
            if (callback != null) {
                String data = responseWrapper.getData();
                if (responseWrapper.isSuccess()) {
                    callback.onSuccess(taskId, data);
                } else {
                    callback.onError(taskId, data);

                }
            }

            return true;
        } else {
            return  false;
        }
    }



}
