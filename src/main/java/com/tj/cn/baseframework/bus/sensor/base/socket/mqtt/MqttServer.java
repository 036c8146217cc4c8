/*
 * Exposes publish, subscribe and unsubscribe over one MQTT device. The constructor wires an
 * ImpMqttClient and an MqttParser into an MqttDevice and registers it, and each call becomes an
 * MqttWrapper with method code 10, 11 or 12 written through that device. Arriving messages come
 * back through the parser to an internal callback, which looks up the per-topic callback in
 * callbackMap and then notifies the subject.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.MqttWrapper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Mqtt服务实现
 */
public class MqttServer extends SensorServer<MqttObserver, MqttSubject> {
    private final String TAG = "MqttServer";
    /**
     * Maps a topic to the callback given in subcribe; a second subscribe to the same topic
     * replaces the earlier callback.
     */
    private ConcurrentHashMap<String, MqttCallback> callbackMap = new ConcurrentHashMap<>();
    private ConnectionParam connection;
    private MqttDevice device;

    public MqttServer(String sensorKey, ConnectionParam connection) {
        super(sensorKey, new SubjectFactory<MqttSubject>() {
            @Override
            public MqttSubject create() {
                return new MqttSubject();
            }
        });
        this.connection = connection;
        ImpMqttClient client = new ImpMqttClient(sensorKey, connection);


        // Fans each parsed message out twice: first to the callback registered for exactly that
        // tag, if any, then to the subject if one exists.
        MqttCallback callback = new MqttCallback() {

            @Override
            public void onSuccess(String tag, String msg) {

                MqttCallback mqttCallback = callbackMap.get(tag);

                if (mqttCallback != null) {
                    mqttCallback.onSuccess(tag, msg);
                }
                if (subject != null) subject.onSuccess(msg);
            }
            @Override
            public void onError(String tag, String errorMsg) {

                MqttCallback mqttCallback = callbackMap.get(tag);

                if (mqttCallback != null) {
                    mqttCallback.onError(tag, errorMsg);
                }
                if (subject != null) subject.onError(errorMsg);
            }
        };


        MqttParser mqttParser = new MqttParser(sensorKey, callback);
        device = new MqttDevice(sensorKey, client, mqttParser);
        registerDevice(device);
    }

    /**
     * 发送数据 不需要onMessage回调
     *
     * @param topic   订阅主题
     * @param payload 发送内容
     */
    public void publish(String topic, String payload) {
        MqttWrapper wrapper = new MqttWrapper(10);
        wrapper.setTopic(topic);
        wrapper.setPayload(payload);
        device.blockWrite(wrapper);
    }

    /**
     * 订阅数据 需要onSuccess回调
     * @param topic    订阅主题
     * @param callback 消息回调处理器
     */
    public void subcribe(String topic, MqttCallback callback) {
        // 收到的消息按主题回调，所以key是topic
        callbackMap.put(topic, callback);
        // The callback is stored before the subscribe frame is written, so messages arriving as
        // soon as the subscription takes effect already find it.
        MqttWrapper wrapper = new MqttWrapper(11);
        wrapper.setTopic(topic);
        device.blockWrite(wrapper);
    }

    /**
     * 取消某个主题的订阅
     */
    public void unSubcribe(String topic) {
        // Removing the callback first means messages still arriving for this topic reach only the
        // subject.
        callbackMap.remove(topic);
        MqttWrapper wrapper = new MqttWrapper(12);
        wrapper.setTopic(topic);
        device.blockWrite(wrapper);


    }

    /**
     * 检查正在使用的中心和老一代中心的连接地址是否不同
     */

    @Override
    public boolean checkDevice(SensorServer oldServer) {
        // The old server must be an MqttServer whose address is not null, or the cast or equals
        // throws. True means the address changed, for example old broker:1883 against new
        // broker:1884.
        MqttServer oldMqttServer = (MqttServer) oldServer;

        ConnectionParam oldcon = oldMqttServer.connection;
        ConnectionParam newcon = this.connection;
        if (!oldcon.getAddress().equals(newcon.getAddress())) {
            return true;
        }
        return false;
    }


}
