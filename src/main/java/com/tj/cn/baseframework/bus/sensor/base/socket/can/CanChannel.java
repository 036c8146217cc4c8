/*
 * CanChannel exchanges CAN frames with a local socket in Android's reserved namespace and passes
 * them through the TransChannel callbacks. beforeConnect must run first, because it builds
 * canInterface from the parsed device number and baud rate, and both the receive logging and every
 * outgoing frame use it. process connects the socket, wraps it in an anonymous CanTransceiver
 * whose callbacks forward to this channel, and starts the receive thread. Incoming raw frames are
 * decoded into CanWrapper objects. Outgoing CanWrapper values are encoded into a 17-byte command
 * frame, while ByteWrapper bytes are written unchanged.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.can;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class CanChannel extends TransChannel {
    private static final String TAG = "CanChannel";
    private static final String SOCKET_NAME = "gnteksocket";// socket名称
    private CanTransceiver transceiver;
    private CANInterface canInterface;

    // 获取传输
    public CanTransceiver getTransceiver() {
        return transceiver;
    }

    @Override
    public void process() {
        try {
            // If connect fails, the socket is closed before the exception is rethrown, so the
            // outer catch reports onConnectFail without leaving the socket open.
            LocalSocket socket = new LocalSocket();
            LocalSocketAddress address = new LocalSocketAddress(SOCKET_NAME, LocalSocketAddress.Namespace.RESERVED);
            try {
                socket.connect(address);
            } catch (Exception e) {
                socket.close();
                throw e;
            }
            transceiver = new CanTransceiver(socket) {
                @Override
                public void onReceive(byte[] frame) {
                    // A frame needs at least 8 header bytes, because the CAN ID sits in bytes 3..6
                    // (big-endian, each byte masked to unsigned) and the data length is in byte 7;
                    // for example, bytes 00 00 01 23 give ID 0x123. Shorter input is reported and
                    // dropped.
                    if (frame == null || frame.length < 8) {
                        CanChannel.this.onError("frame too short");
                        return;
                    }
                    // 取出CAN ID
                    int canID = ((frame[3] << 24) & 0xFF000000)
                            | ((frame[4] << 16) & 0xFF0000)
                            | ((frame[5] << 8) & 0xFF00)
                            | (frame[6] & 0xFF);
                    // 取出数据长度
                    int dlc = frame[7];
                    // The length byte is a signed Java byte, so values above 127 read as negative
                    // and are rejected, as is any length that runs past the bytes after the
                    // header; for example, a 12-byte frame allows dlc 0 to 4.
                    if (dlc < 0 || dlc > frame.length - 8) {
                        CanChannel.this.onError("invalid frame length:" + dlc);
                        return;
                    }
                    // 取出数据
                    byte[] data = new byte[dlc];
                    // The payload starts at byte 8, right after the length byte.
                    System.arraycopy(frame, 8, data, 0, dlc);
                    // 构造数据
                    CanWrapper canWrapper = new CanWrapper(7, canID, data);
                    CanChannel.this.onReceive(canWrapper);
                    // This log line relies on canInterface, which beforeConnect sets.
                    Log.d(TAG, canInterface.toString() + "-" + canWrapper.toString());
                }

                @Override
                public void onDisconnect() {
                    CanChannel.this.onDisconnect();
                }

                @Override
                public void onConnect() {
                    CanChannel.this.onConnect();
                }

                @Override
                public void onConnectFail() {
                    CanChannel.this.onConnectFail();
                }

                @Override
                public void sendFail() {
                    CanChannel.this.sendFail();
                }

                @Override
                public void sendOk() {
                    CanChannel.this.sendOk();
                }

                @Override
                public void onError(String error) {
                    CanChannel.this.onError(error);
                }
            };
            // 启动接收
            transceiver.start();
        } catch (Exception e) {
            // This catch receives any failure while creating or connecting the socket, including
            // the error rethrown after close.
            onConnectFail();
        }
    }

    @Override
    public void beforeConnect(ConnectionParam param) {
        DeviceConnection deviceConnection;
        deviceConnection = param.parser();
        String device = deviceConnection.getDevice();// 获取连接名称
        int baudrate = deviceConnection.getBaudrate();// 获取连接波特率
        canInterface = new CANInterface();
        // The device string must be a decimal integer, or Integer.parseInt throws
        // NumberFormatException; that number is written into byte 1 of every CanWrapper frame
        // sent.
        canInterface.setCanName(Integer.parseInt(device));
        canInterface.setBaudrate(baudrate);
    }

    @Override
    public void afterDisConnect() {
        // stop closes the socket and reports onDisconnect through the forwarding callback;
        // clearing the field makes later sends report sendFail.
        if (transceiver != null) {
            transceiver.stop();
            transceiver = null;
        }
    }

    /**
     * 发送方法
     *
     * @param wrapper 封装对象
     */
    @Override
    public void send(Wrapper wrapper) {
        if (transceiver != null) {
            if (wrapper instanceof CanWrapper) {
                // The frame layout is: byte 0 the command, byte 1 the channel, bytes 2..5 the ID
                // big-endian, byte 6 the length, byte 7 the extended flag, byte 8 the remote flag,
                // and bytes 9..16 the data. For example, ID 0x18FF50E5 becomes 18 FF 50 E5. getDlc
                // must not exceed 8 or the data array length, or System.arraycopy throws.
                CanWrapper canWrapper = (CanWrapper) wrapper;
                // CAN ID 和 Data 共16字节 加上 指令 共17字节
                byte[] frame = new byte[17];
                // 操作指令 发送
                frame[0] = (byte) CANCmdEnum.SEND.getCmd();
                // 设置发送通道号
                frame[1] = (byte) canInterface.getCanName();
                // 增加高位CAN ID
                frame[2] = (byte) ((canWrapper.getCanId() >> 24) & 0xFF);
                frame[3] = (byte) ((canWrapper.getCanId() >> 16) & 0xFF);
                frame[4] = (byte) ((canWrapper.getCanId() >> 8) & 0xFF);
                frame[5] = (byte) (canWrapper.getCanId() & 0xFF);
                // 增加发送的数据长度
                frame[6] = (byte) (canWrapper.getDlc());
                // 是否为扩展帧
                frame[7] = (byte) (canWrapper.getExtend());
                // 是否为远程帧
                frame[8] = (byte) (canWrapper.getRtf());
                // 增加发送的数据
                System.arraycopy(canWrapper.getData(), 0, frame, 9, canWrapper.getDlc());
                // 数据发送
                transceiver.send(frame);
            } else if (wrapper instanceof ByteWrapper) {
                // ByteWrapper content gets no header, so the caller must supply a complete frame.
                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                byte[] bytes = byteWrapper.getBytes();
                // 数据发送
                transceiver.send(bytes);
            }
        } else {
            // Sending before process or after afterDisConnect reports sendFail instead of
            // throwing; other wrapper types with a live transceiver get no callback at all.
            sendFail();
        }
    }
}
