/*
 * TCP server data source whose channel is a TcpServerChannel, created and bound under the key by
 * the base constructor.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.tcp.server.TcpServerChannel;

/**
 * Tcp服务器
 */
public class ImpTcpServer extends AbsCommunication {
    public ImpTcpServer(String key, ConnectionParam connection) {
        super(key, connection, TcpServerChannel.class);
    }


}
