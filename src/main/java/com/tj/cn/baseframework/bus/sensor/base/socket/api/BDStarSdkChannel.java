/*
 * Connects to a remote service through the TPServiceManager SDK and bridges it to the TransChannel
 * callbacks. beforeConnect stores the connection parameters. process then reads host, port and
 * credentials from them, initializes and connects the SDK, and on success starts a
 * BDStartSdkTransceiver whose callbacks forward to this channel, wrapping received bytes in a
 * ByteWrapper. send hands outgoing bytes to the transceiver as a string, and afterDisConnect stops
 * and drops it.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.api;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsParam;
import com.tp.tpservice.TPServiceManager;

public class BDStarSdkChannel extends TransChannel {
    private static final String TAG="BDStarSdkChannel";
    private BDStartSdkTransceiver transceiver;

    private String hostIP;//IP地址
    private int port;//端口号
    private String user;//账号
    private String pwd;//密码
    private String deviceId;//设备标识
    private String mountpoint;//挂载点
    private int authtype;//鉴权类型
    private SdkCorsParam mCorsParams;

    public BDStartSdkTransceiver getTransceiver() {
        return transceiver;
    }

    /**
     * Each new channel calls loadSDK on the shared TPServiceManager before any connect.
     */
    public BDStarSdkChannel() {
        TPServiceManager socket= TPServiceManager.getInstance();
        socket.loadSDK();
    }

    @Override
    public void beforeConnect(ConnectionParam connectionParam) {
        // The cast requires an SdkCorsParam. beforeConnect must run before process; otherwise
        // mCorsParams is null, and process ends in onConnectFail through the caught exception.
        mCorsParams=(SdkCorsParam) connectionParam;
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
            DeviceConnection connection=mCorsParams.parser();
            hostIP =connection.getDevice();
            // The port is taken from the connection's baudrate field.
            port=connection.getBaudrate();
            user=mCorsParams.getAk();
            pwd=mCorsParams.getAs();
            deviceId=mCorsParams.getSn();
            mountpoint=mCorsParams.getMountpoint();
            authtype=mCorsParams.getType();

            TPServiceManager socket= TPServiceManager.getInstance();
            int init=socket.initSDK(user,pwd,deviceId,mountpoint,1,authtype);
            // fromInt maps unknown codes to UNEXPECTED_ERROR, so an unknown code logs as "未知失败".
            Log.d(TAG,"初始化情况:"+(BDStarSdkStateEnum.fromInt(init)).getInfo());
            // A nonzero init code is reported through onError, but the method still goes on to
            // call connectService.
            if(init!=0){
                onError((BDStarSdkStateEnum.fromInt(init)).getInfo());
            }
            int st=socket.connectService(hostIP,port);
            if(st!=0){
                onError((BDStarSdkStateEnum.fromInt(st)).getInfo());
            }

            Log.d(TAG,"连接情况:"+(BDStarSdkStateEnum.fromInt(st)).getInfo());

            // Only a zero connect code starts the transceiver thread; any other code has already
            // raised onError and now also raises onDisconnect.
            if(st==0){
                transceiver=new BDStartSdkTransceiver(socket) {
                    @Override
                    public void onConnect() {
                        BDStarSdkChannel.this.onConnect();
                    }

                    @Override
                    public void onError(String error) {
                        BDStarSdkChannel.this.onError(error);
                    }

                    @Override
                    public void onReceive(byte[] content) {
                        ByteWrapper wrapper=new ByteWrapper();
                        wrapper.setBytes(content);
                        BDStarSdkChannel.this.onReceive(wrapper);
                    }

                    @Override
                    public void onDisconnect() {
                        BDStarSdkChannel.this.onDisconnect();
                    }
                };
                transceiver.start();
            }else{
                onDisconnect();
            }
        } catch (Exception e) {
            Log.e(TAG,"连接失败:"+e.getMessage());
            onConnectFail();
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        // Bytes are decoded as UTF-8 and sent with sendGGA; a message is silently dropped when no
        // transceiver exists or the wrapper is not a ByteWrapper.
        if(transceiver!=null&&wrapper instanceof ByteWrapper){
            try {
                ByteWrapper bw=(ByteWrapper) wrapper;
                String gga=new String(bw.getBytes(),"UTF-8");
                transceiver.send(gga);
            }catch (Exception ex){
                Log.e(TAG,""+ex.getMessage());
            }
        }
    }
}
