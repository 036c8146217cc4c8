/*
 * Runs a polling reader for a SerialPort on its own thread. start sets the run flag and launches
 * run, which takes the streams, reports onConnect, then every 10 ms reads whatever bytes are
 * available and passes them to onReceive until stop clears the flag. send writes and flushes on
 * the caller's thread. stop closes the streams and the port and always ends with onDisconnect.
 * Subclasses supply the four callbacks.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.serial;

import android.serialport.SerialPort;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SerialTransceiver implements Runnable {

    private static final String TAG = "SerialTransceiver";
    private static final int MAX_ERROR = 60;
    protected SerialPort socket;

    private InputStream in;
    private OutputStream out;
    /**
     * volatile so the reader thread sees stop clearing it.
     */
    private volatile boolean runFlag;
    private AtomicInteger error = new AtomicInteger(0);

    public SerialTransceiver(SerialPort socket) {
        this.socket = socket;
    }

    public void start() {
        runFlag = true;
        new Thread(this).start();
    }

    public void stop() {
        runFlag = false;
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (socket != null) {
                socket.close();
            }
            in = null;
            out = null;
            socket = null;
        } catch (Exception e) {
            onError("停止失败");
        } finally {
            onDisconnect();
        }
    }


    public boolean send(byte[] data) {
        // out is null before run has taken it and after stop, so sends at those times return
        // false.
        if (out == null) {
            return false;
        }
        try {
            out.write(data);
            out.flush();
            return true;
        } catch (Exception e) {
            judgeError();
            Log.e(TAG, "send Exception:" + e.getMessage());
            return false;
        }
    }

    private void judgeError() {
        // Failures keep counting across successful sends; the 61st one stops the transceiver and
        // resets the count to zero.
        if (error.incrementAndGet() > MAX_ERROR) {
            stop();
            error.set(0);
        }
    }

    @Override
    public void run() {

        in = socket.getInputStream();
        out = socket.getOutputStream();

        onConnect();
        while (runFlag) {
            try {
                Thread.sleep(10);
                int size = in.available();
                // available() may return 0; reading into a zero-length array returns 0, which the
                // length check skips.
                byte[] recByte = new byte[size];
                int length = in.read(recByte);
                if (length > 0) {
                    onReceive(recByte);
                }
            } catch (Exception e) {
                onError("接收错误");
            }
        }
    }

    public abstract void onConnect();

    public abstract void onError(String message);

    public abstract void onReceive(byte[] content);

    public abstract void onDisconnect();

}
