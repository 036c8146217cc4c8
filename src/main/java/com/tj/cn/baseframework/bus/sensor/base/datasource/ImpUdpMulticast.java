/*
 * UDP data source using UdpChannel; creation failures are only logged by the base constructor,
 * leaving the channel null.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.udp.UdpChannel;

public class ImpUdpMulticast extends AbsCommunication {
    private final static String TAG="ImpUdpMulticast";

    public ImpUdpMulticast(String key, ConnectionParam connection) {
        super(key, connection,UdpChannel.class);
    }
}
