package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * An MQTT request: publish (payload to topic), subscribe or unsubscribe, chosen by the method code.
 */
public class MqttWrapper extends Wrapper {
    private String topic;
    private String payload;

    public MqttWrapper(int method) {
        super(method);
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    public String display() {
        return topic + ":" + payload;
    }
}
