/*
 * MQTT data source that names MqttChannel as its channel class.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class ImpMqttClient extends AbsCommunication {


    private static final String TAG = "ImpMqttClient";
    public ImpMqttClient(String sensorKey,ConnectionParam connection) {
        super(sensorKey, connection,MqttChannel.class);

    }

    @Override
    public long getRecv() {
        // While the channel reports a live connection, the receive time is reset to now, so the
        // returned time only starts to age once the link is down.
        if (getChannel().isConnected() ) {
            System.out.print("MQTT连接正正常，更新接收时间");
            setRecv(System.currentTimeMillis());
        }
        return super.getRecv();
    }

}
