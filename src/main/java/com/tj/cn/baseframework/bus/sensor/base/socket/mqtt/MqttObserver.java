package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Hears the topic of every message an MqttServer receives. Empty defaults.
 */
public class MqttObserver implements Observer {

    public void onSuccess(String topic) {
    }

    public void onError(String topic) {
    }
}
