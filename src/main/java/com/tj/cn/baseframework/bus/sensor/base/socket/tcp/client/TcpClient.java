/*
 * A standalone TCP client with abstract callbacks. connect stores the target and starts a thread
 * that opens the socket with a five-second timeout and wraps it in a SocketTransceiver. The
 * transceiver's callbacks keep the connect flag in step with the link and forward events to the
 * subclass along with the transceiver. send and getTransceiver only work while that flag is set,
 * which happens after the reader thread has opened its streams.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.tcp.client;

import android.util.Log;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public abstract class TcpClient implements Runnable{

    private static final String TAG = "TcpClient";

    private String hostIP;
    private int port;

    private SocketTransceiver transceiver;

    /**
     * Written from the transceiver's reader thread and from disconnect. It is true from onConnect
     * until onDisconnect or disconnect.
     */
    private boolean connect = false;

    /**
     * Returns at once; the outcome arrives later on another thread through onConnect or
     * onConnectFailed.
     */
    public void connect(String hostIP, int port){
        this.hostIP = hostIP;
        this.port = port;
        new Thread(this).start();
    }

    @Override
    public void run() {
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

                    connect = true;
                    TcpClient.this.onConnect(this);
                }

                @Override
                public void onError(String error) {

                    // Send errors are only logged here, not passed to the subclass.
                    Log.e(TAG,""+error);
                }

                @Override
                public void onReceive(byte[] content) {

                    TcpClient.this.onReceive(this, content);
                }

                @Override
                public void onDisconnect() {

                    // The subclass is told before the flag is cleared, so isConnected still
                    // returns true inside its onDisconnect.
                    TcpClient.this.onDisconnect(this);

                    connect = false;
                }
            };
            transceiver.start();

        } catch (Exception e) {
            Log.e(TAG,"Tcp连接失败:"+e.getMessage());
            onConnectFailed();
        }
    }

    /**
     * stop triggers onDisconnect, which already clears the flag. The flag is cleared again here
     * for the case where no transceiver exists.
     */
    public void disconnect() {

        if(transceiver != null){
            transceiver.stop();
            transceiver = null;
        }

        connect = false;
    }

    public boolean isConnected(){
        return connect;
    }

    public SocketTransceiver getTransceiver() {
        return isConnected()? transceiver:null;
    }

    public boolean send(byte[] content){
        return isConnected() && transceiver != null && transceiver.send(content);
    }

    public abstract void onConnect(SocketTransceiver transceiver);

    public abstract void onReceive(SocketTransceiver transceiver, byte[] content);

    public abstract void onDisconnect(SocketTransceiver transceiver);

    public abstract void onConnectFailed();
}
