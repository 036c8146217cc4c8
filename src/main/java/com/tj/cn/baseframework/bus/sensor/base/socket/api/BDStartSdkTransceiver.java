/*
 * Runs a background thread that polls the SDK for received data and forwards it through abstract
 * callbacks, and also sends strings to the SDK. start sets the run flag and launches the thread.
 * run reports onConnect and polls until stop clears the flag, and stop shuts the SDK down and
 * reports onDisconnect. Send failures are counted, and after too many the transceiver stops
 * itself.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.api;

import android.util.Log;

import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tp.tpservice.TPServiceManager;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BDStartSdkTransceiver implements Runnable {
    private static final String TAG = "BDStartSdkTransceiver";
    private static final int MAX_ERROR=60;
    protected TPServiceManager socket;
    private AtomicInteger error=new AtomicInteger(0);

    public TPServiceManager getSocket() {
        return socket;
    }

    private AtomicBoolean runFlag = new AtomicBoolean(false);

    public BDStartSdkTransceiver(TPServiceManager socket) {
        this.socket = socket;
    }

    public void start() {
        runFlag.set(true);
        new Thread(this).start();
    }

    /**
     * onDisconnect sits in finally, so it fires even when stopSDK throws; the polling thread exits
     * at its next flag check.
     */
    public void stop() {
        runFlag.set(false);
        Log.i(TAG, "主动断开连接");
        try {
            if (socket != null) {
                socket.stopSDK();
            }

            socket=null;
        } catch (Exception e) {
            Log.e(TAG, "run:" + e.getMessage());
        } finally {
            socket = null;
            onDisconnect();
        }
    }

    public boolean send(String msg) {
        if(socket!=null){
            try {
                socket.sendGGA(msg);
                return true;
            }catch (Exception e){
                judgeError();
                Log.e(TAG,"send:发送异常"+e.getMessage());
                return false;
            }
        }

        return false;
    }

    private void judgeError(){
        //发送异常超过60次判定失败，结束线程，释放资源，请求结束
        if(error.incrementAndGet()>MAX_ERROR){
            stop();
            error.set(0);
            onError("异常,请求重启");
        }else{
            onError("异常:"+error.get());
        }
    }

    @Override
    public void run() {
        onConnect();
        while (runFlag.get()) {
            try {
                if (socket != null) {
                    //检测一次buffer
                    byte[] data=socket.getRtcm();

                    if(data!=null){
                        int res = data.length;
                        if(res>0) {
                            String value = ByteUtils.bytesToHex(data);
                            System.out.println("RTCM:" + value);
                            onReceive(data);
                        }
                    }
                    // The 100 ms sleep paces polling; exceptions are logged and the loop keeps
                    // running until the flag is cleared.
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                Log.i(TAG, "运行读取异常+++" + e.getMessage());
            }
        }
    }

    public abstract void onConnect();

    public abstract void onReceive(byte[] content);

    public abstract void onError(String msg);

    public abstract void onDisconnect();
}
