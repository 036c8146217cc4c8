/*
 * Runs a TCP server as a transport channel. beforeConnect reads the listening port from the
 * connection parameters, so it must run before process. process opens the server socket and wraps
 * it in a ServerSocketTransceiver whose callbacks turn client data into ByteWrapper receive events
 * and map server open and close to channel connect and disconnect. send passes raw bytes back
 * through that transceiver, and afterDisConnect stops it and drops it.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.tcp.server;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.net.ServerSocket;

public class TcpServerChannel extends TransChannel {
    private String hostIp;
    private int port;
    private ServerSocketTransceiver transceiver;

    @Override
    public void beforeConnect(ConnectionParam comParam) {
        DeviceConnection commAddress = comParam.parser();
        hostIp = commAddress.getDevice();
        // The port comes from the connection's baudrate field, and hostIp from its device field.
        port = commAddress.getBaudrate();
    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            transceiver.stop();
            transceiver = null;
        }
    }

    @Override
    public void process() {
        try {
            // ServerSocket(port) listens on all local interfaces. Any failure here or in start,
            // such as the port already being in use, lands in the catch and is reported only as a
            // fixed error message; the exception detail is dropped.
            ServerSocket serverSocket = new ServerSocket(port);
            //设置2M缓冲区
            serverSocket.setReceiveBufferSize(1024 * 1024 * 2);
            transceiver = new ServerSocketTransceiver(serverSocket) {
                @Override
                public void onClientReceive(String ip, byte[] response) {
                    ByteWrapper wrapper = new ByteWrapper();
                    wrapper.setBytes(response);
                    TcpServerChannel.this.onReceive(wrapper);
                }

                // Per-client connect, disconnect and error events are ignored, so only data and
                // server-level state reach the channel.
                @Override
                public void onClientConnect(String ip) {
                }

                @Override
                public void onClientDisconnect(String ip) {
                }

                @Override
                public void onClientError(String ip) {
                }

                @Override
                public void onServerOpen() {
                    TcpServerChannel.this.onConnect();
                }

                @Override
                public void onServerClose() {
                    TcpServerChannel.this.onDisconnect();
                }
            };

            transceiver.start();
        } catch (Exception e) {
            onError("启动失败");
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        // Nothing is sent, and no error is raised, when the server has not started or has been
        // stopped, or when the wrapper is not a ByteWrapper.
        if (transceiver != null && wrapper instanceof ByteWrapper) {
            ByteWrapper byteWrapper = (ByteWrapper) wrapper;
            transceiver.send(byteWrapper.getBytes());
        }
    }
}
