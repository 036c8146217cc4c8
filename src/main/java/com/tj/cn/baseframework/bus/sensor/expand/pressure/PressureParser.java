/*
 * Decodes pressure readings from a byte stream for one sensor device. The constructor registers a
 * fixed request frame under the key "Request" with the base strategy. searchHeader finds the
 * three-byte reply header 0x01 0x03 0x04 in the cache buffer, and searchEnd marks a fixed 9-byte
 * frame. parserFrame then reads a float from the frame and reports its absolute value through the
 * callback. The callback given to the constructor must be a PressureParserCallback, because
 * parserFrame casts getCallback() to that type; a cast failure is caught, logged and returns
 * false.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.HexDumpUtils;

public class PressureParser extends MultiSensorStrategy {

    private static final String TAG = "PressureParser";
    /**
     * Fixed request bytes, wrapped and registered in the constructor; parserFrame does not compare
     * replies against them.
     */
    private static final byte[] CONNECT = new byte[]{0x01, 0x03, 0x00, 0x16, 0x00, 0x02, 0x25, (byte) 0xCF};
    private static final String REQUEST = "Request";

    /**
     * Keeps the signed value of the last parsed frame; only its absolute value is handed to the
     * callback.
     */
    private float pressure = 0f;

    public PressureParser(String deviceKey, PressureParserCallback callback) {
        super(deviceKey, callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(CONNECT);
        registerRequest(REQUEST, byteWrapper);

    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {

        try {
            if (wrapper instanceof ByteWrapper) {
                PressureParserCallback callback = (PressureParserCallback) getCallback();
                byte[] newFrame = ((ByteWrapper) wrapper).getBytes();
                //压力
                byte[] pressureByte = new byte[4];
                // The four float bytes sit at offsets 3 to 6, right after the three header bytes,
                // so offsets 7 and 8 of a 9-byte frame are not read here. A frame shorter than 7
                // bytes makes arraycopy throw, and the catch below logs it before returning false.
                int pressurePos = 3;
                System.arraycopy(newFrame, pressurePos, pressureByte, 0, 4);
                pressure = HexDumpUtils.getFloat(pressureByte, 0);
                if (callback != null) {
                    //加绝对值
                    callback.pressureNotify(Math.abs(pressure));
                }

                // True is returned for any ByteWrapper frame that decodes, with or without a
                // callback; other Wrapper types fall through to false.
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }

    /**
     * 开始识别下标
     *
     * @param cacheBuffer 缓存buffer
     * @return 开始下标
     */
    @Override
    public int searchHeader(byte[] cacheBuffer, int startPos) {
        // Returns the first index at or after startPos where the three header bytes appear in
        // order; the scan stops three bytes before the buffer end, and -1 means no header was
        // found.
        for (int pos = startPos; pos < cacheBuffer.length - 3; pos++) {
            byte firstByte = cacheBuffer[pos];
            byte secondByte = cacheBuffer[pos + 1];
            byte threeByte = cacheBuffer[pos + 2];
            if ((firstByte == (byte) 0x01) && (secondByte == (byte) 0x03) && (threeByte == (byte) 0x04)) {
                return pos;
            }
        }
        return -1;
    }

    /**
     * 结束识别下标
     *
     * @param cacheBuffer 缓存buffer
     * @param startPos    开始下标
     * @return 结束下标
     */
    @Override
    public int searchEnd(byte[] cacheBuffer, int startPos) {
        // Returns -1 until the buffer holds the 9 bytes from startPos; a frame ending at the
        // buffer end is taken. For example, startPos 4 needs a length of at least 13.
        int endPos = startPos + 9;
        if (endPos <= cacheBuffer.length) {
            return endPos;
        }
        return -1;
    }


}
