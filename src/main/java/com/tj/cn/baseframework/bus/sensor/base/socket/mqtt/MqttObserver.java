package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Hears the payload of every message an MqttServer receives and the text of every error. Empty
 * defaults.
 */
public class MqttObserver implements Observer {

    public void onSuccess(String message) {
    }

    public void onError(String errorMsg) {
    }
}
