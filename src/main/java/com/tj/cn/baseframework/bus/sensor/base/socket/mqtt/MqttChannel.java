/*
 * Carries MQTT traffic for the framework over a Paho Android client. beforeConnect must run first
 * to store the MqttConnection that process reads. process then signs credentials from ConfigUtil,
 * builds the client and connects asynchronously, reporting through onConnect or onError. Paho
 * callbacks feed the base class: a lost link calls onDisconnect, each message becomes a
 * ResponseMqttWrapper for onReceive, and a finished delivery calls sendOk. send turns wrappers
 * into publish, subscribe or unsubscribe calls, and afterDisConnect closes and drops the client.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign.SignInfo;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign.TJKJSign;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.MqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseMqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.BaseContext;

import java.nio.charset.Charset;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 基于mqtt协议 的数据通道
 * 用于和MQTT硬件设备通信
 * MQTT的实现类
 */

public class MqttChannel extends TransChannel {
    private static final String TAG = "MqttChannel";

    /**
     * Set in beforeConnect; if it is still null, process fails inside its try block and only
     * writes a log line.
     */
    private MqttConnection connection;//连接参数对象
    private MqttAndroidClient mqttClient;
    private String host;
    private int qos;
    private String clientid;
    private String username;
    private String password;


    @Override
    public void beforeConnect(ConnectionParam con) {
        // The cast requires the parameter object to be an MqttConnection; any other
        // ConnectionParam type throws here.
        connection = (MqttConnection) con;

    }

    @Override
    public void afterDisConnect() {
        // Closing and nulling the client makes a repeat call do nothing, and afterwards send skips
        // every frame while isConnected falls back to the last stored flag.
        if (mqttClient != null) {
            mqttClient.close();
            mqttClient = null;
        }
    }


    @Override
    public void process() {
        try {
            MqttConnectOptions options = new MqttConnectOptions();
            this.host = getAddress();
            this.qos = connection.getQos();
            this.clientid = connection.getClientid();
            this.username = connection.getUsername();
            this.password = connection.getPassword();

            TJKJSign sign = new TJKJSign();
            SignInfo signInfo = new SignInfo();
            String productId = ConfigUtil.getInstance().getIotProductId();
            String deviceName = ConfigUtil.getInstance().getIotDeviceName();
            String devicePsk = ConfigUtil.getInstance().getIotDevicePsk();


            // The client id, user name and password used below all come from this signature of the
            // configured product id, device name and device key.
            signInfo = sign.sign(productId, deviceName, devicePsk);
            // 只记录clientid，不把签名得到的密码写进日志
            Log.i(TAG, "--" + signInfo.getClientid());



            mqttClient =
                    new MqttAndroidClient(BaseContext.getAppContext(), host, signInfo.getClientid());
            //设置MQTT监听并且接受消息

            mqttClient.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback() {
                /**
                 * 只有中途链接断开时才回调
                 * @param cause
                 */
                @Override
                public void connectionLost(Throwable cause) {
                    System.out.println("MQTT断开连接");
                    Log.i(TAG, "MQTT断开连接");
                    // Tells the base class the link is gone; with automatic reconnect off, the
                    // client stays disconnected after this.
                    onDisconnect();

                }


                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    System.out.println("MQTT收到消息");
                    Log.i(TAG, "MQTT收到消息");
                    //在此进行业务层的回调，关键字是topic
                    ResponseMqttWrapper wrapper = new ResponseMqttWrapper();
                    // The topic becomes the tag, so MqttParser and MqttServer route the message by
                    // topic; every incoming message is marked successful.
                    wrapper.setTag(topic);
                    wrapper.setData(new String(message.getPayload()));
                    wrapper.setSuccess(true);
                    onReceive(wrapper);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    System.out.println("MQTT发送成功");
                    Log.i(TAG, "MQTT发送成功");
                    // Called by Paho when a published message completes delivery for its QoS
                    // level.
                    sendOk();
                }
            });
            options.setAutomaticReconnect(false);//断线重连交由框架
            // A persistent session keeps broker-side subscriptions and queued messages for this
            // client id across reconnects; the connect timeout is 10 seconds and the keep-alive is
            // 50 seconds.
            options.setCleanSession(false);
            options.setUserName(signInfo.getUsername());
            options.setPassword(signInfo.getPassword().toCharArray());
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(50);
            options.setMaxInflight(3); //最多3个消息等待ack
            mqttClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {

                    System.out.println("MQTT连接成功");
                    Log.i(TAG, "MQTT连接成功");
                    onConnect();

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    System.out.println("MQTT连接失败");
                    Log.i(TAG, "MQTT连接失败");
                    // The failure reason reaches the base class as text; if getMessage returns
                    // null, the message ends with the literal text null.
                    onError("MQTT连接失败:"+exception.getMessage());
                }
            });
        } catch (Exception ex) {
            // Any exception thrown while preparing or starting the connection is only logged; no
            // onError is raised for it.
            Log.e(TAG, "" + ex.getMessage());

        }
    }


    @Override
    public boolean isConnected() {
        if (mqttClient != null) {
            // Refreshes the stored flag from the live client whenever one exists, so callers such
            // as ImpMqttClient.getRecv see the current state.
            setConnected(mqttClient.isConnected());
        }
        return super.isConnected();
    }

    @Override
    public void send(Wrapper wrapper) {
        try {

            if (wrapper instanceof MqttWrapper) {
                MqttWrapper mqttWrapper = (MqttWrapper) wrapper;

                String topic = mqttWrapper.getTopic();
                String payload = mqttWrapper.getPayload();

                // The method codes match MqttServer: 10 publishes the UTF-8 payload without
                // retain, 11 subscribes and 12 unsubscribes. Other codes, non-MqttWrapper wrappers
                // or a missing client send nothing.
                switch (wrapper.getMethod()) {
                    case 10:

                        if (mqttClient != null) {
                            byte[] message = payload.getBytes(Charset.forName("UTF-8"));
                            mqttClient.publish(topic, message, qos, false);
                        }
                        break;
                    case 11:
                        if (mqttClient != null) {
                            mqttClient.subscribe(topic, qos);
                        }
                        break;
                    case 12:
                        if (mqttClient != null) {
                            mqttClient.unsubscribe(topic);
                        }
                        break;

                    default:
                        break;

                }
            }

        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
        }


    }




    private String getAddress() {
        String host = connection.getAddress();
        String address = "tcp://" + host;
        return address;
    }



}
