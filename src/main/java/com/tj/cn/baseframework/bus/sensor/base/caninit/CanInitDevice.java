/*
 * Drives one CAN channel by writing short command frames: when connected it sends a baud-rate
 * frame and then a start frame, and before stopping it sends a stop frame. Every frame starts with
 * a CANCmdEnum command byte followed by the channel number from the connection settings, and when
 * padType is not 0 nothing is sent.
 */
package com.tj.cn.baseframework.bus.sensor.base.caninit;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.Parser;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.CANCmdEnum;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;

/**
 * CAN初始化设备
 */

public class CanInitDevice extends SensorDevice {
    private static final String TAG = "CanInitDevice";
    private int canName;
    private int baudrate;
    private int padType;

    public CanInitDevice(String deviceKey, AbsCommunication client, Parser parser,int padType) {
        super(deviceKey, client, parser);

        DeviceConnection connection = getConnection().parser();
        // The device string must be a decimal integer such as "0", or parseInt throws
        // NumberFormatException and construction fails.
        canName = Integer.parseInt(connection.getDevice());
        baudrate = connection.getBaudrate();

        this.padType = padType;
    }

    @Override
    public void connected() {
        try {
            //仅在padType为0时设置波特率并打开CAN
            if(padType == 0){
                // The rate is sent as ASCII decimal digits, so 250000 becomes the eight-byte frame
                // [BAUDRATE, channel, '2','5','0','0','0','0'].
                byte[] baudrate=Integer.toString(this.baudrate).getBytes();
                byte[] msg = new byte[baudrate.length+2];
                msg[0] = (byte)CANCmdEnum.BAUDRATE.getCmd();
                // The cast keeps only the low 8 bits of the channel number.
                msg[1] = (byte)canName;
                System.arraycopy(baudrate,0,msg,2,baudrate.length);
                ByteWrapper baudrateSet = new ByteWrapper();
                baudrateSet.setBytes(msg);
                blockWrite(baudrateSet);
                Log.e(TAG, "设置"+canName+"波特率为"+this.baudrate);

                byte[] startMsg = new byte[2];
                startMsg[0] = (byte)CANCmdEnum.START.getCmd();
                startMsg[1] = (byte)canName;
                ByteWrapper startSet = new ByteWrapper();
                startSet.setBytes(startMsg);
                blockWrite(startSet);
                Log.e(TAG, "打开"+canName);
            }
        } catch (Exception ex) {
            // Failures are only logged, and if the baud-rate write throws, the start frame is
            // skipped.
            Log.e(TAG, "connect:" + ex.getMessage());
        }
    }

    @Override
    public void beforeStop() {
        //仅在padType为0时关闭CAN
        if(padType == 0){
            byte[] msg = new byte[2];
            msg[0] = (byte)CANCmdEnum.STOP.getCmd();
            msg[1] = (byte)canName;

            ByteWrapper wrapper = new ByteWrapper();
            wrapper.setBytes(msg);
            blockWrite(wrapper);
        }
    }
}
