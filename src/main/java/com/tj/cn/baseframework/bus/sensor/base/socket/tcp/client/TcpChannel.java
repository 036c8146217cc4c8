/*
 * Implements a TCP client channel for TransChannel. beforeConnect takes the host and port from the
 * connection parameters, and process opens the socket and hands it to a SocketTransceiver whose
 * callbacks are forwarded to the channel. send pushes byte payloads through that transceiver, and
 * afterDisConnect stops it. beforeConnect must run before process, because process connects with
 * whatever host and port were last stored.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.tcp.client;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * @Description:tcp客户端
 */

public class TcpChannel extends TransChannel {

    private static final String TAG = "TcpChannel";

    private String hostIP;
    private int port;

    private SocketTransceiver transceiver;

    public SocketTransceiver getTransceiver() {
        return transceiver;
    }

    @Override
    public void beforeConnect(ConnectionParam param) {
        DeviceConnection connection = param.parser();
        hostIP = connection.getDevice();
        // The port is read from the connection's baud rate field.
        port = connection.getBaudrate();
    }

    @Override
    public void afterDisConnect(){
        if(transceiver != null){
            transceiver.stop();
            transceiver = null;
        }
    }

    /**
     * Connects on the calling thread, which can block for up to the five-second timeout; the
     * transceiver then reads on its own thread. Any failure while configuring or connecting is
     * reported through onConnectFail rather than thrown.
     */
    @Override
    public void process() {
        try {
            Socket socket = new Socket();
            socket.setReceiveBufferSize(2*1024*1024);
            socket.setSendBufferSize(2*1024*1024);

            SocketAddress socketAddress = new InetSocketAddress(hostIP, port);
            //timeout 设置连接超时，单位毫秒。设置为0则无超时
            socket.connect(socketAddress, 5000);

            transceiver = new SocketTransceiver(socket) {

                @Override
                public void onConnect() {
                    TcpChannel.this.onConnect();
                }

                @Override
                public void onError(String error) {
                    TcpChannel.this.onError(error);
                }

                @Override
                public void onReceive(byte[] content) {
                    // Each received chunk is wrapped in a new ByteWrapper, so the channel sees one
                    // wrapper per socket read, not per protocol message.
                    ByteWrapper wrapper = new ByteWrapper();
                    wrapper.setBytes(content);
                    TcpChannel.this.onReceive(wrapper);
                }

                @Override
                public void onDisconnect() {
                    TcpChannel.this.onDisconnect();
                }
            };
            transceiver.start();

        } catch (Exception e) {
            Log.e(TAG,"Tcp连接失败:"+e.getMessage());
            onConnectFail();
        }
    }

    @Override
    public void send(Wrapper wrapper) {

        // Wrappers of any other type are dropped without notice, as are sends made before process
        // has succeeded. The transceiver's boolean result is not passed on.
        if(transceiver != null && wrapper instanceof ByteWrapper){
            ByteWrapper byteWrapper = (ByteWrapper) wrapper;
            byte[] bytes = byteWrapper.getBytes();
            transceiver.send(bytes);
        }

    }
}
