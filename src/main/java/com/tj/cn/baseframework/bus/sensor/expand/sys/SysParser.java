/*
 * Splits a byte stream into frames and decodes them. searchFrame finds the four-byte header marker
 * and cuts out one complete frame. parserFrame decodes that frame with SysUtil. For a Heart
 * message, it reads the whole content as a device id and passes it to the SysParserCallback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.upload.Protocol;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SysParser extends MultiSensorStrategy {
    private static final String TAG = "SysParser";
    private ExChange exChange = new ExChange(false);
    private SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss", Locale.SIMPLIFIED_CHINESE);

    public SysParser(String deviceKey, ParserCallback callback) {
        super(deviceKey, callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                ByteWrapper wrapper0 = (ByteWrapper) wrapper;
                SysParserCallback callback0 = (SysParserCallback) getCallback();
                byte[] bytes = wrapper0.getBytes();
                Protocol protocol = SysUtil.decodeProtocol(bytes);
                if (protocol == null) {
                    return false;
                }

                byte[] content = protocol.ProtocolContent;
                SysMessageType sysMessageType = SysMessageType.fromInt(protocol.ProtocolType);
                switch (sysMessageType) {
                    case Heart:
                        // For Heart, the entire content is the device id string. Other message
                        // types are accepted without a callback, and the method still returns
                        // true.
                        String deviceId = exChange.BytestoString(content, 0, content.length,false);
                        callback0.notifySysHeart(deviceId);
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
            // remain is the whole buffer length, not what is left after offset, so the bounds
            // below are absolute indexes. A buffer under 12 bytes cannot hold the header, the
            // length field and the extra four bytes.
            int remain = bytes.length;
            if (remain < 12) {
                return null;
            }
            // Ending the scan before remain - 4 keeps i + 3 inside the buffer when the marker's
            // last three bytes are read.
            int index = header(bytes, offset, remain - 4);
            if (index == -1) {
                return null;
            }
            if (index + 4 < remain) {
                //frame: 4-byte header, 4-byte length, 4 more bytes, then content
                int packageLength = exChange.BytestoInt(bytes, index + 4);
                // Requires index + 12 + packageLength to be at most the buffer length
                // before copying.
                if (index + 4 + 8 + packageLength <= remain) {
                    // Example with the header at index 5 and packageLength 20. In a 40-byte
                    // buffer, 5 + 12 + 20 = 37 <= 40, so the 32 bytes from index 5 are copied. In
                    // a 30-byte buffer the test fails and null is returned.
                    int len = packageLength + 8 + 4;
                    bytes0 = new byte[len];
                    System.arraycopy(bytes, index, bytes0, 0, bytes0.length);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "recv:" + ex.getMessage());
        }
        return bytes0;
    }

    /**
     * Returns the first index in [start, end) where the four marker bytes appear in order, or -1
     * if there is none.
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
