/*
 * Splits a byte stream into seven-byte frames that begin 01 03 02, and turns the two bytes after
 * that header into a water-pressure value sent to the callback. searchFrame uses searchHeader to
 * find the header and searchEnd to confirm that seven bytes are present before copying them out;
 * parserFrame then decodes the copied frame. The constructor registers a fixed request with the
 * base strategy under the REQUEST key.
 */
package com.tj.cn.baseframework.bus.sensor.expand.waterpressure;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

public class WaterPressureParser extends MultiSensorStrategy {

    private static final String TAG = "WaterPressureParser";

    private static final String REQUEST = "Request";

    private static final byte[] CONNECT = new byte[]{
            0x01, 0x03, 0x00, 0x00, 0x00, 0x01, (byte)0x84, 0x0A,
    };

    public WaterPressureParser(String name, WaterPressureParserCallback callback) {
        super(name, callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(CONNECT);
        registerRequest(REQUEST, byteWrapper);
    }

    @Override
    public boolean parserFrame(Wrapper wrapData) {
        try {
            if (wrapData instanceof ByteWrapper) {
                WaterPressureParserCallback strainCallback = (WaterPressureParserCallback) getCallback();
                byte[] bytes = ((ByteWrapper) wrapData).getBytes();
                Log.i(TAG, "----" + bytes.length);
                byte header1 = bytes[0];
                byte header2 = bytes[1];
                byte header3 = bytes[2];
                // Frames with any other header still return true; they are simply not decoded.
                if (header1 == 0x01 && header2 == 0x03 && header3 == 0x02) {
                    byte[] temp = new byte[2];
                    System.arraycopy(bytes, 3, temp, 0, 2);
                    temp[0] &= 0xFF;
                    temp[1] &= 0xFF;
                    int watherValue = ByteUtils.byte2ToShort(temp);
                    // Without a callback the frame is consumed, but no value is computed.
                    if (strainCallback == null) {
                        return true;
                    }
                    // Scaling example: a raw value of 2000 gives 2000 * 1.6 / 2000 = 1.6, and a
                    // raw value of 500 gives 0.4.
                    float waterPressure = (float) (watherValue * 1.6 / 2000);
                    strainCallback.waterNotify(waterPressure);
                    Log.i(TAG, "----" + watherValue);
                }
                return true;
            }
        } catch (Exception exception) {
            // A frame shorter than five bytes throws during indexing and lands here, so the method
            // returns false; any input that is not a ByteWrapper also returns false.
            Log.e(TAG, "传感器数据解析失败:" + exception.getMessage());
        }
        return false;
    }

    @Override
    public byte[] searchFrame(byte[] buffer, int headerCursor) {
        int startIndex = searchHeader(buffer, headerCursor);
        if (startIndex >= 0) {
            // A frame is the seven bytes from the header; nothing is returned until the buffer
            // holds them.
            int endIndex = searchEnd(buffer, startIndex);
            // searchEnd returns -1 when fewer than seven bytes follow the header, so a partial
            // frame yields null until more data arrives.
            if (endIndex > 0) {
                byte[] reget = new byte[endIndex - startIndex];
                System.arraycopy(buffer, startIndex, reget, 0, reget.length);
                return reget;
            }
        }
        return null;
    }

    @Override
    public int searchEnd(byte[] buffer, int headerCursor) {
        // The returned index is exclusive; a frame ending exactly at the buffer end is taken.
        int startIndex = headerCursor + 7;
        if (startIndex <= buffer.length) {
            return startIndex;
        } else {
            return -1;
        }
    }

    @Override
    public int searchHeader(byte[] buffer, int cursor) {
        // The loop stops three bytes before the end, so a header is matched only when at least one
        // more byte follows it.
        for (int i = cursor; i < buffer.length - 3; i++) {
            byte header1 = buffer[i];
            byte header2 = buffer[i + 1];
            byte header3 = buffer[i + 2];
            if (header1 == 0x01 && header2 == 0x03 && header3 == 0x02) {
                return i;
            }
        }
        return -1;
    }

}
