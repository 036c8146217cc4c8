package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * A message that arrived on a subscribed MQTT topic; the tag is the topic.
 */
public class ResponseMqttWrapper extends ResponseWrapper {

    public ResponseMqttWrapper() {
        super(WrapperMethod.MQTT_RESPONSE);
    }
}
