/*
 * FileChannel treats a text file as a data source. beforeConnect takes the path from the device
 * field and the poll interval from the baud-rate field. process starts a FileTransceiver whose
 * callbacks forward to this channel, wrapping each line read in a StringWrapper. send appends
 * StringWrapper text to the same file, and afterDisConnect stops the transceiver and drops it.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.file;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 文件连接方式
 */
public class FileChannel extends TransChannel {
    private static final String TAG = "SerialChannel";
    private String fileName;// 文件路径
    private int interval;// 读取间隔

    // 传输
    private FileTransceiver transceiver;

    @Override
    public void beforeConnect(ConnectionParam param) {
        DeviceConnection deviceConnection = param.parser();
        fileName = deviceConnection.getDevice();// 获取连接名称
        // The baud-rate value is reused as the millisecond sleep after each line; for example, 100
        // gives about ten lines per second.
        interval = deviceConnection.getBaudrate();// 获取连接波特率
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
            // The file is opened on the transceiver's own thread, so open failures arrive through
            // onError and onDisconnect rather than this catch.
            transceiver = new FileTransceiver(fileName, interval) {
                @Override
                public void onConnect() {
                    FileChannel.this.onConnect();
                }

                @Override
                public void onReceive(String value) {
                    StringWrapper stringWrapper = new StringWrapper();
                    stringWrapper.setData(value);
                    FileChannel.this.onReceive(stringWrapper);
                }

                @Override
                public void onError(String error) {
                    FileChannel.this.onError(error);
                }

                @Override
                public void onDisconnect() {
                    FileChannel.this.onDisconnect();
                }
            };
            transceiver.start();

        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
    }

    /**
     * 发送方法
     *
     * @param wrapper 封装对象
     */
    @Override
    public void send(Wrapper wrapper) {
        // Nothing happens, and no callback fires, when there is no transceiver or the wrapper is
        // not a StringWrapper.
        if (transceiver != null) {
            if (wrapper instanceof StringWrapper) {
                StringWrapper stringWrapper = (StringWrapper) wrapper;
                String data = stringWrapper.getData();
                // getBytes uses the platform default charset, and no newline is added, so
                // successive sends end up on one line.
                byte[] bytes = data.getBytes();
                transceiver.send(bytes);
            }
        }
    }
}
