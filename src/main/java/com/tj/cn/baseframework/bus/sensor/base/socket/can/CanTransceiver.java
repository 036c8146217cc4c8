/*
 * CanTransceiver owns a connected LocalSocket: it reads on its own thread, writes on the caller's
 * thread, and reports every outcome through abstract callbacks. start sets the receive flag and
 * spawns the thread. run opens the streams, fires onConnect, and passes each chunk read, as a
 * fresh array, to onReceive until stop clears the flag or the peer closes. stop closes the socket
 * and fires onDisconnect. Chunks are raw reads, so one onReceive call may hold part of a frame or
 * several frames.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.can;

import android.net.LocalSocket;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CanTransceiver implements Runnable {

    private static final String TAG = "CanTransceiver";

    private LocalSocket socket;
    private DataInputStream in;
    private DataOutputStream out;

    /**
     * start sets this flag true and stop sets it false; it is the loop condition in run.
     */
    private AtomicBoolean isRecv = new AtomicBoolean(false);

    public CanTransceiver(LocalSocket socket) {
        this.socket = socket;
    }

    public LocalSocket getSocket() {
        return socket;
    }

    /**
     * 启动方法
     */
    public void start() {
        isRecv.set(true);
        new Thread(this).start();
        Log.e(TAG, "start:" + isRecv.get() + "-" + this.hashCode());
    }

    /**
     * 停止方法
     */
    public void stop() {
        // Clearing the flag first ends run's loop and stops its end-of-stream branch from calling
        // stop a second time.
        isRecv.set(false);
        try {
            socket.shutdownInput();
            socket.shutdownOutput();
        } catch (Exception e) {
            onError("stop:" + e.getMessage());
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
            in = null;
            out = null;
            // With the socket nulled, this instance cannot be started again: run would fail at
            // getInputStream and report onConnectFail.
            socket = null;
            onDisconnect();
        }
    }

    /**
     * 接收线程
     */
    @Override
    public void run() {
        try {
            in = new DataInputStream(socket.getInputStream());
            // send writes to out, which exists only after this line has run on the receive thread.
            out = new DataOutputStream(socket.getOutputStream());
            onConnect();
            byte[] buffer = new byte[1024];
            int len;
            // isRecv 需要设置为 true
            while (isRecv.get()) {// 开始执行的时候是 true，stop执行的时候回变成 false
                try {
                    // A positive count copies exactly the bytes read into a new array, so
                    // onReceive never sees stale buffer contents.
                    if ((len = in.read(buffer)) > 0) {
                        byte[] rBytes = new byte[len];
                        System.arraycopy(buffer, 0, rBytes, 0, len);
                        onReceive(rBytes);
                    } else if (len < 0) {
                        // End of stream: the peer closed the socket.
                        if (isRecv.get()) {
                            // stop is called only if it has not already run, so onDisconnect is
                            // not fired twice.
                            stop();
                        }
                        break;
                    }
                } catch (Exception e) {
                    // A read error is reported, and the loop keeps reading while the flag stays
                    // true.
                    onError("run:" + e.getMessage());
                }
            }
        } catch (Exception e) {
            // Failure to open the streams, for example when the socket is already closed, ends the
            // thread with onConnectFail.
            onConnectFail();
        }
    }

    /**
     * 发送方法
     *
     * @param bytes 要发送的字节数组
     */
    public boolean send(byte[] bytes) {
        // sendOk is reported once write returns; only an IOException counts as a failure.
        try {
            out.write(bytes);
            sendOk();
            return true;
        } catch (IOException e) {
            sendFail();
            return false;
        }
    }

    /**
     * 连接成功
     */
    public abstract void onConnect();

    /**
     * 连接失败
     */
    public abstract void onConnectFail();

    /**
     * 断开连接
     */
    public abstract void onDisconnect();

    /**
     * 异常时调用
     *
     * @param error 错误消息
     */
    public abstract void onError(String error);

    /**
     * 接收的数据
     *
     * @param bytes 接收到的字节数组
     */
    public abstract void onReceive(byte[] bytes);


    /**
     * 发送成功
     */
    public abstract void sendOk();

    /**
     * 发送失败
     */
    public abstract void sendFail();
}
