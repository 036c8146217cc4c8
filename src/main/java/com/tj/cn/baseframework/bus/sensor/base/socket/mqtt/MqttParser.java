/*
 * Converts ResponseMqttWrapper frames, such as those MqttChannel builds from arriving messages,
 * into MqttCallback calls keyed by the topic held in the wrapper's tag. The success flag chooses
 * between onSuccess and onError.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseMqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * MQTT的解析处理器
 * 解析 回调
 */
public class MqttParser extends MultiSensorStrategy {

    public MqttParser(String sensorKey, MqttCallback callback) {
        super(sensorKey, callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        // Any ResponseMqttWrapper counts as handled and returns true, whether or not a callback
        // exists; other wrappers return false.
        if (wrapper instanceof ResponseMqttWrapper) {
            ResponseMqttWrapper responseMqttWrapper = (ResponseMqttWrapper) wrapper;
            String tag = responseMqttWrapper.getTag();
            MqttCallback callback = (MqttCallback) getCallback();
            if (callback != null) {
                String data = responseMqttWrapper.getData();
                if (responseMqttWrapper.isSuccess()) {
                    callback.onSuccess(tag, data);
                } else {
                    callback.onError(tag, data);
                }
            }
            return true;
        } else {
            return false;
        }
    }


}
