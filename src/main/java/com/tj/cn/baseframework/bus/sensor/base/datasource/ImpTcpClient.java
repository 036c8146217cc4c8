/*
 * TCP client data source whose channel is a TcpChannel created and bound by the base constructor.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.tcp.client.TcpChannel;

/**
 * Tcp客户端
 */
public class ImpTcpClient extends AbsCommunication{
    public ImpTcpClient(String key, ConnectionParam connection) {
        super(key, connection, TcpChannel.class);
    }

}
