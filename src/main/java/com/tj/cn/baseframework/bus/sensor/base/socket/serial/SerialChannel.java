/*
 * Binds a TransChannel to a serial device file. beforeConnect copies the device path and baud
 * rate, plus parity, data and stop bits when the config is a SerialConnection. process then opens
 * the port with those values and starts a SerialTransceiver whose callbacks forward connect, error
 * and disconnect to this channel and wrap received bytes in a ByteWrapper. send writes ByteWrapper
 * payloads through that transceiver, and afterDisConnect stops and discards it, so beforeConnect
 * must run before process, and send does nothing until process has created a transceiver.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.serial;

import android.serialport.SerialPort;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialConnection;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

import java.io.File;

public class SerialChannel extends TransChannel {


    private SerialTransceiver transceiver;
    private String serialName;
    private int baudrate;
    /**
     * These defaults (no parity, 8 data bits, 1 stop bit) apply only until a SerialConnection
     * config sets them; a later non-serial config does not reset them.
     */
    private int parity   = 0;
    private int dataBits = 8;
    private int stopBits = 1;

    private static final String TAG = "SerialChannel";

    public SerialChannel() {
        super();
    }

    @Override
    public void beforeConnect(ConnectionParam config) {
        DeviceConnection deviceConnection = config.parser();
        serialName = deviceConnection.getDevice();
        baudrate = deviceConnection.getBaudrate();

        if (config instanceof SerialConnection) {
            SerialConnection serial = (SerialConnection) config;
            parity = serial.getParity();
            dataBits = serial.getDataBits();
            stopBits = serial.getStopBits();
        }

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
            SerialPort serialPort = SerialPort.newBuilder(new File(serialName), baudrate).parity(parity).dataBits(dataBits).stopBits(stopBits).build();
            transceiver = new SerialTransceiver(serialPort) {
                @Override
                public void onConnect() {
                    SerialChannel.this.onConnect();
                }

                @Override
                public void onError(String message) {
                    SerialChannel.this.onError(message);
                }

                @Override
                public void onReceive(byte[] content) {
                    ByteWrapper byteWrapper = new ByteWrapper();
                    byteWrapper.setBytes(content);
                    SerialChannel.this.onReceive(byteWrapper);
                }

                @Override
                public void onDisconnect() {
                    SerialChannel.this.onDisconnect();
                }
            };
            transceiver.start();
        } catch (Throwable e) {
            Log.e(TAG, "" + e.getMessage());
            onError("" + e.getMessage());
        }
    }


    @Override
    public void send(Wrapper data) {
        // Non-ByteWrapper payloads, and sends before process created a transceiver, are dropped
        // silently; the boolean result of transceiver.send is not checked.
        if (transceiver != null && data instanceof ByteWrapper) {
            ByteWrapper byteWrapper = (ByteWrapper) data;
            byte[] bytes = byteWrapper.getBytes();
            transceiver.send(bytes);
            // The hash code identifies which transceiver instance performed the send.
            Log.w(TAG, "send: " + ByteUtils.bytesToHex(bytes) + "id:" + transceiver.hashCode());
        }
    }

}
