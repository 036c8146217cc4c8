/*
 * CpCanChannel drives CAN through the CPVxProtocolProxy library instead of a socket. beforeConnect
 * must run first, since it stores the channel number (the device number plus one) and the baud
 * rate in canInterface. process builds the proxy, sets the baud rate, registers listeners,
 * connects, and reports onConnect; frames arriving on the configured channel are wrapped in
 * CanWrapper and forwarded. send maps a CanWrapper to sendCanFrame on the same channel, and
 * afterDisConnect releases the proxy and fires onDisconnect.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.cpcan;

import android.util.Log;

import com.ralvidor.cpcomm.common.CPCanFrameRxListener;
import com.ralvidor.cpcomm.common.ServiceLostListener;
import com.ralvidor.cpcomm.common.ValueChangedListener;
import com.ralvidor.cpcomm.proto.CPVxProtocolProxy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.CANInterface;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

public class CpCanChannel extends TransChannel {
    private static final String TAG = "CpCanChannel";
    private CPVxProtocolProxy mProxy;
    private CANInterface canInterface;

    @Override
    public void process() {
        try {
            // This is logged before the proxy is created, so it appears even when setup later
            // fails.
            Log.d(TAG, "初始化从平CAN驱动成功:" + this.hashCode());
            try {
                mProxy = new CPVxProtocolProxy();
                // 设置CAN波特率
                mProxy.setCANBaudrate(canInterface.getBaudrate(), canInterface.getBaudrate());
                mProxy.setValueChangedListener(new ValueChangedListener() {
                    @Override
                    public void onValueChanged(short key, byte[] value) {
                        // Value changes are only printed as hex to standard output.
                        System.out.println(ByteUtils.bytesToHex(value));
                    }
                });
                mProxy.setCanFrameRxListener(new CPCanFrameRxListener() {
                    @Override
                    public void onReceive(int ch, int id, boolean isExt, boolean isRtr, int dlen, byte[] frameData) {
                        // Frames from every channel are logged, but only those whose channel
                        // equals canInterface's number are forwarded; dlen, isExt and isRtr are
                        // dropped, and frameData goes into the wrapper as given.
                        if(ch == canInterface.getCanName()) {
                            // 构造数据 传递出去
                            CanWrapper canWrapper = new CanWrapper(7, id, frameData);
                            CpCanChannel.this.onReceive(canWrapper);
                        }
                        Log.w(TAG, String.format("CH:%d id:0x%x type:%b remote:%b dlc:%d %s\r\n", ch, id, isExt, isRtr, dlen, hashCode()));
                    }
                });
                //监听服务是否失联
                mProxy.setOnServiceLostListener(new ServiceLostListener() {
                    @Override
                    public void onServiceLost(int reason) {
                        // Service loss is only logged; no disconnect or error callback fires.
                        Log.w(TAG, "ServiceLost: reason=" + reason);
                    }
                });

                // onConnect runs only if connect returns without throwing.
                mProxy.connect(null, null);
                onConnect();

            } catch (Throwable ex) {
                // Errors while building or connecting the proxy are logged and reported through
                // onConnectFail; onConnect is not fired.
                LogToFile.e(TAG, "beforeConnect:" + ex.getMessage());
                onConnectFail();
            }

        } catch (Throwable e) {
            onConnectFail();
        }
    }

    @Override
    public void beforeConnect(ConnectionParam param){
        DeviceConnection deviceConnection;
        deviceConnection = param.parser();
        String device = deviceConnection.getDevice();// 获取连接名称
        int baudrate = deviceConnection.getBaudrate();// 获取连接波特率
        canInterface = new CANInterface();
        // The channel is one higher than the device number: device "0" maps to channel 1, which
        // both the receive filter and send use.
        canInterface.setCanName(Integer.parseInt(device) + 1);
        canInterface.setBaudrate(baudrate);

    }

    @Override
    public void afterDisConnect() {
        // The proxy goes off the bus with its listeners, so a reconnect builds the only live one.
        if (mProxy != null) {
            // The proxy is released before the field is cleared, so send reports sendFail
            // afterwards.
            mProxy.release();
            mProxy = null;
        }
        // onDisconnect fires even when no proxy was ever created.
        onDisconnect();
    }

    /**
     * 发送方法
     * @param wrapper 封装对象
     */
    @Override
    public void send(Wrapper wrapper) {
        if(mProxy != null) {
            if (wrapper instanceof CanWrapper) {
                CanWrapper canWrapper = (CanWrapper) wrapper;
                int ch = canInterface.getCanName();                   //CAN通道
                int canID = canWrapper.getCanId();
                // Frames go out as data frames, extended when the ID exceeds 11 bits; the wrapper's
                // getExtend and getRtf are not used.
                boolean isExt = (canID & ~0x7FF) != 0;   //是否扩展帧
                int dlen = canWrapper.getDlc();               //长度
                boolean isRtr = false;   //是否远程
                byte[] data = canWrapper.getData();   //数据
                mProxy.sendCanFrame(ch, canID, isExt, isRtr, dlen, data);
                Log.e(TAG, ByteUtils.bytesToHex(canWrapper.toFrame()));
                // sendOk follows once sendCanFrame returns; an exception from it propagates to the
                // caller with no sendFail.
                sendOk();
            } else {
                // Any wrapper other than CanWrapper is rejected with sendFail.
                sendFail();
            }
        } else {
            sendFail();
        }
    }

}
