/*
 * Joins a multicast group on a MulticastSocket, receives datagrams on its own thread and hands
 * each one to the abstract onReceive, and sends byte arrays to the group. The constructor
 * configures the socket. start joins the group, launches the receive loop and calls onConnect.
 * stop clears the run flag, leaves the group and closes the socket. Subclasses supply the four
 * callbacks.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.udp;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * UDP组播
 * MulticastSocket继承了DatagramSocket，所以MulticastSocket可以收发UDP数据包
 * 通过MulticastSocket.joinGroup()加入组播组，通过MulticastSocket.leaveGroup()离开组播组
 */

public abstract class UdpTransceiver implements Runnable {
    private static final String TAG = "UdpTransceiver";

    private MulticastSocket socket;
    private InetAddress group;
    private int port;

    /**
     * This is volatile so the receive thread sees the write made by stop without locking.
     */
    private volatile boolean runFlag;

    public abstract void onReceive(DatagramPacket dp);

    public abstract void onDisconnect();

    public abstract void onConnect();

    public abstract void onError(String error);

    public UdpTransceiver(InetAddress group, int port) {
        // Construction errors are only logged, so the socket can stay null, and send then returns
        // false.
        try {
            socket = new MulticastSocket(port);
            /*-.允许广播*/
            socket.setBroadcast(true);
            /*-.设置数据包的生存时间，最大生存時間為255*/
            socket.setTimeToLive(254);
            /*-.禁止本地套接字回送到自身*/
            socket.setLoopbackMode(true);
            this.group = group;
            this.port = port;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * 构造器
     */
    public UdpTransceiver(MulticastSocket multicastSocket, InetAddress address) {
        socket = multicastSocket;
        this.group = address;
    }

    public void start() {
        try {
            // The flag is set before the thread starts so the loop in run does not exit at once.
            // If joinGroup throws, neither the thread nor onConnect runs, and the error is only
            // logged.
            runFlag = true;
            //加入指定地址组播组
            socket.joinGroup(group);
            //启动线程接收UDP数据报
            new Thread(this).start();
            onConnect();
        } catch (Exception e) {
            Log.e(TAG, "start:" + e.getMessage());
        }
    }

    public void stop() {
        try {
            // Clearing the flag first lets the receive thread leave its loop: closing the socket
            // makes the blocked receive throw, the catch reports onError, and the next loop check
            // then fails.
            runFlag = false;
            try {
                // leaveGroup has its own catch so that a failure there still reaches close.
                socket.leaveGroup(group);
            } catch (Exception e) {
                Log.e(TAG, "stop:" + e.getMessage());
            }
            socket.close();
        } catch (Exception e) {
            Log.e(TAG, "stop:" + e.getMessage());
        }
    }

    /**
     * 发送方法
     */
    public boolean send(byte[] s) {
        boolean result = false;
        if (socket != null) {
            try {
                byte[] data = s;
                DatagramPacket dataPacket = new DatagramPacket(data, data.length, this.group, this.port);
                socket.send(dataPacket);
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "send:" + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public void run() {
        while (runFlag) {
            try {
                // A fresh buffer per packet keeps each DatagramPacket handed to onReceive
                // independent of the next receive. Datagrams longer than 1024 bytes are truncated.
                byte[] data = new byte[1024];
                DatagramPacket dataPacket = new DatagramPacket(data, data.length);
                // 接收UDP广播
                socket.receive(dataPacket);
                onReceive(dataPacket);
            } catch (Exception e) {
                // Receive errors do not end the loop, which continues for as long as runFlag is
                // true.
                onError("接收异常");
            }
        }
    }
}
