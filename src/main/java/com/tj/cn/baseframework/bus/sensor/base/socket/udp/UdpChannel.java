/*
 * Adapts UDP multicast to the channel interface. beforeConnect resolves the group address and
 * port, and process builds a UdpTransceiver on them and starts it. The transceiver's callbacks are
 * relayed to the channel's own receive, connect, disconnect and error handlers. send multicasts
 * ByteWrapper bytes to the group, and afterDisConnect stops the transceiver so later sends do
 * nothing.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.udp;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.net.DatagramPacket;
import java.net.InetAddress;

public class UdpChannel extends TransChannel {

    //组播地址
    private InetAddress group;
    private int port;

    private UdpTransceiver transceiver;

    @Override
    public void beforeConnect(ConnectionParam comParam) {
        try {
            DeviceConnection commAddress = comParam.parser();
            // getByName accepts a literal address or a host name. A lookup failure jumps to the
            // catch before either field is assigned, so group and port keep their previous values.
            group = InetAddress.getByName(commAddress.getDevice());
            port = commAddress.getBaudrate();
        } catch (Exception e) {
            onError("预连接错误");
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
            transceiver = new UdpTransceiver(group,port) {
                @Override
                public void onReceive(DatagramPacket dp) {
                    // The transceiver receives into a 1024-byte buffer at offset 0, so only the
                    // first getLength bytes are copied; a 20-byte datagram becomes a 20-byte array
                    // rather than the whole buffer.
                    int dataLength = dp.getLength();
                    byte[] rev = new byte[dataLength];
                    System.arraycopy(dp.getData(), 0, rev, 0, dataLength);
                    ByteWrapper wrapper = new ByteWrapper();
                    wrapper.setBytes(rev);
                    UdpChannel.this.onReceive(wrapper);
                }

                @Override
                public void onDisconnect() {
                    UdpChannel.this.onDisconnect();
                }

                @Override
                public void onConnect() {
                    UdpChannel.this.onConnect();
                }

                @Override
                public void onError(String ex) {
                    UdpChannel.this.onError(ex);
                }
            };
            transceiver.start();
        } catch (Exception e) {
            onError("处理异常");
        }

    }

    @Override
    public void send(Wrapper wrapper) {
        // This is ignored when there is no transceiver or the wrapper is not a ByteWrapper, and
        // the transceiver's boolean result is discarded.
        if (transceiver != null && wrapper instanceof ByteWrapper) {
            ByteWrapper byteWrapper = (ByteWrapper) wrapper;
            byte[] send = byteWrapper.getBytes();
            transceiver.send(send);
        }
    }
}
