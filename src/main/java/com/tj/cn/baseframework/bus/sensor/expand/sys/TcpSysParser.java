/*
 * Parses heartbeats on the TCP sys link. The constructor serializes a HeartBeat for the given
 * device id with state 0, wraps it in a Heart frame and registers it under "Request". searchFrame
 * cuts complete frames out of the stream using the four-byte header marker and the length field.
 * parserFrame decodes each frame and reports a Heart message's device id and state to a
 * TcpSysParserCallback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.upload.Protocol;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;

public class TcpSysParser extends MultiSensorStrategy {
    private static final String TAG = "TcpSysParser";
    private static final String REQUEST = "Request";
    private ExChange exChange = new ExChange(false);

    public TcpSysParser(String identify, String deviceId, ParserCallback callback) {
        super(identify, callback);


        HeartBeat heartBeat = new HeartBeat();
        heartBeat.deviceId = deviceId;
        heartBeat.state = 0;

        byte[] binary0 = heartBeat.toBinary();
        byte[] binary = SysUtil.BuildResponseStream(SysMessageType.Heart.toInt(), binary0);
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(binary);
        registerRequest(REQUEST, wrapper);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                ByteWrapper wrapper0 = (ByteWrapper) wrapper;
                byte[] bytes = wrapper0.getBytes();
                // The cast requires a TcpSysParserCallback. Any other callback type throws, the
                // exception is logged below, and the method returns false.
                TcpSysParserCallback callback = (TcpSysParserCallback) getCallback();
                Protocol protocol = SysUtil.decodeProtocol(bytes);
                if (protocol == null) {
                    return false;
                }
                byte[] content = protocol.ProtocolContent;
                SysMessageType messageType = SysMessageType.fromInt(protocol.ProtocolType);
                switch (messageType) {
                    case Heart:
                        // Heart content is laid out as a 4-byte id length, the id bytes, then a
                        // 4-byte state. Example: id "AB" puts length 2 at bytes 0–3, the id at
                        // bytes 4–5 and the state at bytes 6–9. The content must therefore hold at
                        // least 10 bytes.
                        int offset = 0;
                        int len = exChange.BytestoInt(content, offset);
                        offset += 4;
                        String deviceId = exChange.BytestoString(content, offset, len, false);
                        offset += len;
                        int state = exChange.BytestoInt(content, offset);
                        callback.notifySysHeart(deviceId, state);
                        break;
                }
                return true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "SysParser解析错误:" + ex.getMessage());
        }
        return false;
    }

    @Override
    public byte[] searchFrame(byte[] bytes, int offset) {
        byte[] bytes0 = null;
        try {
            // Bounds use the full buffer length counted from index 0, whatever the offset. A
            // buffer under 12 bytes never yields a frame.
            int remain = bytes.length;
            if (remain < 12) {
                return null;
            }
            int index = header(bytes, offset, remain - 4);
            if (index == -1) {
                return null;
            }
            // The scan stops before remain - 4, so any index it finds already passes this test.
            if (index + 4 < remain) {
                //frame: 4-byte header, 4-byte length, 4 more bytes, then content
                int packageLength = exChange.BytestoInt(bytes, index + 4);
                // The frame is copied only when index + 12 + packageLength does not exceed the
                // buffer length.
                if (index + 4 + 8 + packageLength <= remain) {
                    // The copy spans the header, the length field, the extra four bytes and
                    // packageLength content bytes. For packageLength 0, a 12-byte frame is
                    // returned. If the frame does not fit, bytes0 stays null.
                    int len = packageLength + 8 + 4;
                    bytes0 = new byte[len];
                    System.arraycopy(bytes, index, bytes0, 0, bytes0.length);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "searchFrame:" + ex.getMessage());
        }
        return bytes0;
    }

    /**
     * Scans linearly from start and returns the first index where the four marker bytes appear in
     * order, or -1.
     */
    private int header(byte[] buff, int start, int end) {
        int index = -1;
        for (int i = start; i < end; i++) {
            if (buff[i] == 0x36) {
                if (buff[i + 1] == 0x37
                        && buff[i + 2] == 0x38
                        && buff[i + 3] == 0x39) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
}
