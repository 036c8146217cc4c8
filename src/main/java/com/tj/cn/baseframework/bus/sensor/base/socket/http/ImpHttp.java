/*
 * Supplies an HTTP data source by naming HttpChannel as the channel class that the
 * AbsCommunication base uses for the given sensor key and parameters.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * 用于http通信的数据源实现类
 */
public class ImpHttp extends AbsCommunication {
    private static final String TAG = "ImpHttp";

    public ImpHttp(String sensorKey, ConnectionParam connection) {
        super(sensorKey, connection, HttpChannel.class);
    }

}
