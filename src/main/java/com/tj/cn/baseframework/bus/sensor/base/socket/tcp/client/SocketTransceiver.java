/*
 * Wraps one connected TCP socket and runs a reader thread over it, turning incoming bytes into
 * onReceive calls and connection changes into onConnect, onDisconnect and onError calls for a
 * subclass. start sets the run flag and launches run, which opens the data streams, reports the
 * connection and then reads the socket in a loop. stop shuts the socket down, clears the streams
 * and reports the disconnect. The streams are created on the reader thread, so send returns false
 * until run has set them up.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.tcp.client;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SocketTransceiver implements Runnable {
    private static final String TAG = "SocketTransceiver";
    /**
     * Number of send failures tolerated. The counter is only reset once it goes past this value,
     * so the 61st failure since the last reset stops the socket.
     */
    private static final int MAX_ERROR = 60;
    protected Socket socket;
    private AtomicInteger error = new AtomicInteger(0);
    /**
     * Set by start and cleared by stop. The reader loop runs only while it is true, and it decides
     * whether a read error should call stop or is the expected result of a stop already in
     * progress.
     */
    private AtomicBoolean runFlag = new AtomicBoolean(false);

    protected DataInputStream in;
    protected DataOutputStream out;

    public SocketTransceiver(Socket socket) {
        this.socket = socket;
    }

    public Socket getSocket() {
        return socket;
    }

    public InetAddress getInetAddress(){
        return socket.getInetAddress();
    }

    public void start(){
        runFlag.set(true);
        new Thread(this).start();
    }

    /**
     * Both directions are shut down before closing so that a reader blocked in read wakes with an
     * exception or end of stream. Because runFlag is already false by then, the loop exits without
     * calling stop a second time. onDisconnect is still called if shutdown or close fails.
     */
    public void stop(){
        runFlag.set(false);
        try {
            if (socket != null) {
                socket.shutdownInput();
                socket.shutdownOutput();
            }
        } catch (Exception ex) {
            Log.e(TAG, "run:" + ex.getMessage());
        }finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ex) {
                    Log.e(TAG, "close:" + ex.getMessage());
                }
            }
            in = null;
            out = null;
            socket = null;
            onDisconnect();
        }
    }

    /**
     * writeUTF writes a two-byte length prefix before modified UTF-8 text, whereas send(byte[])
     * writes the raw bytes. Both return false when there is no stream, which is the case before
     * run has opened one or after stop.
     */
    public boolean send(String str){
        if(out!=null){
            try {
                out.writeUTF(str);
                return true;
            }catch (Exception ex){
                judgeError();
                Log.e(TAG, "send:"+ex.getMessage() );
                return false;
            }
        }else{
            return false;
        }
    }

    public boolean send(byte[] bytes){
        if(out!=null){
            try {
                out.write(bytes);
                return true;
            }catch (Exception ex){
                judgeError();
                Log.e(TAG, "send Exception:"+ex.getMessage() );
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Each failed send adds one to the counter and reports the count. Once the count passes
     * MAX_ERROR, the socket is stopped, the counter is reset and a restart message is reported
     * instead.
     */
    private void judgeError() {
        if(error.incrementAndGet()>MAX_ERROR){
            stop();
            error.set(0);
            onError("异常,请求重启");
        }else{
            onError("异常:"+error.get());
        }
    }



    /**
     * Probes the peer by sending one byte of TCP urgent data. Any failure, including a null socket
     * after stop, is taken to mean the connection is closed.
     */
    public boolean isServerClose(){
        try {
            socket.sendUrgentData(0xFF);//发送心跳包
        } catch (Exception ex) {
            Log.e(TAG,"保活:"+ex.getMessage());
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        try {
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            onConnect();

        } catch (IOException ex) {
            // If the streams cannot be opened, onConnect is never called and the loop is skipped,
            // so no onDisconnect follows either.
            runFlag.set(false);
        }
        // An exception or end of stream inside the loop stops the socket, which clears runFlag.
        while (runFlag.get()) {
            try {
                int n = in.available();
                // With nothing waiting, the read blocks until a reply comes and takes all of it.
                byte[] recByte =  new byte[Math.max(n, 1024)];
                // For example, with 3000 bytes available the buffer holds 3000 bytes; with none
                // available it holds 1024, and a read that returns 200 bytes is passed on as a
                // 200-byte copy.
                int readCount = in.read(recByte);
                // End of stream means the peer closed the connection. stop is only called if
                // nothing else has already stopped the transceiver.
                if(readCount < 0){
                    if (runFlag.get()) {
                        stop();
                    }
                    break;
                }
                if(readCount > 0){
                    onReceive(readCount < recByte.length ? Arrays.copyOf(recByte, readCount) : recByte);
                }
                Thread.sleep(10);

            } catch (Exception ex) {
                if (runFlag.get()) {
                    Log.e(TAG, "run:" + ex.getMessage());
                    stop();
                }
            }
        }

    }

    public abstract void onConnect();
    public abstract void onError(String error);
    public abstract void onReceive(byte[] message);
    public abstract void onDisconnect();


}
