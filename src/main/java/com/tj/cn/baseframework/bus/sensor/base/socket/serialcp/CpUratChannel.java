/*
 * Binds a TransChannel to a port opened through the cpcomm Uart class, which delivers incoming
 * data to a registered listener rather than through a thread of this code. beforeConnect stores
 * the device, baud rate and is485 flag and, for a SerialConnection, parity plus data and stop bits
 * translated into Uart codes. process builds and starts the Uart, then reports onConnect. send
 * passes ByteWrapper bytes to it, and afterDisConnect releases it and reports onDisconnect itself.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.serialcp;

import android.util.Log;

import com.ralvidor.cpcomm.port.Port;
import com.ralvidor.cpcomm.port.Uart;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialConnection;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class CpUratChannel extends TransChannel {


    private Uart   transceiver;
    private String serialName;
    private int    baudrate;
    private boolean is485   = true;
    private byte parity   = 0;
    private byte dataBits = 3;
    private byte stopBits = 0;

    private static final String TAG = "CpUratChannel";

    public CpUratChannel() {
        super();
    }

    @Override
    public void beforeConnect(ConnectionParam config) {
        DeviceConnection deviceConnection = config.parser();
        serialName = deviceConnection.getDevice();
        baudrate = deviceConnection.getBaudrate();
        // Only serial type 1 selects 485 mode; any other value clears the flag, whatever the
        // config class.
        is485 = config.getSerialType() == 1;

        if (config instanceof SerialConnection) {
            SerialConnection serial = (SerialConnection) config;
            parity = (byte) serial.getParity();

            // Uart data bit codes: 0..3 stand for 5..8 data bits
            switch (serial.getDataBits()) {
                case 5:
                    dataBits = 0;
                    break;
                case 6:
                    dataBits = 1;
                    break;
                case 7:
                    dataBits = 2;
                    break;
                case 8:
                default:
                    dataBits = 3;
                    break;
            }

            // Uart stop bit codes: 0 for one stop bit, 1 for two
            switch (serial.getStopBits()) {
                case 1:
                    stopBits = 0;
                    break;
                case 2:
                    stopBits = 1;
                    break;
                default:
                    stopBits = 0;
                    break;
            }

        }

    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            transceiver.release();
            transceiver = null;
        }
        onDisconnect();
    }

    @Override
    public void process() {
        try {
            // Uart takes parity before stopBits and dataBits, which differs from the field order
            // here.
            transceiver = new Uart(serialName, baudrate, is485, parity, stopBits, dataBits);
            transceiver.setReceiveListener(new Port.DataReceiveListener() {
                @Override
                public void onReceive(byte[] bytes) {
                    // Logs the bytes decoded with the platform default charset; only the
                    // ByteWrapper is passed on.
                    Log.d(TAG, new String(bytes));
                    ByteWrapper byteWrapper = new ByteWrapper();
                    byteWrapper.setBytes(bytes);
                    CpUratChannel.this.onReceive(byteWrapper);
                }
            });
            transceiver.start();
            // onConnect is reported as soon as start returns without throwing.
            onConnect();
        } catch (Throwable e) {
            Log.e(TAG, "" + e.getMessage());
            onError("" + e.getMessage());
        }
    }


    @Override
    public void send(Wrapper data) {
        if (transceiver != null && data instanceof ByteWrapper) {
            ByteWrapper byteWrapper = (ByteWrapper) data;
            byte[] bytes = byteWrapper.getBytes();
            transceiver.send(bytes);
        }
    }

}
