/*
 * Decodes pull readings from a byte stream. The constructor registers a fixed request frame under
 * "Request", searchHeader finds the header 0x01 0x03 0x02, and searchEnd marks a 7-byte frame.
 * parserFrame turns bytes 3 and 4 into an unsigned 16-bit value and passes it to the callback. The
 * callback given to the constructor must be a PullParserCallback, because parserFrame casts
 * getCallback() to it.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pull;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class PullParser extends MultiSensorStrategy {

    private static final String TAG = "PullParser";
    private static final byte[] CONNECT = new byte[]{0x01, 0x03, 0x00, 0x03, 0x00, 0x01, 0x74, 0x0A};
    private static final String REQUEST = "Request";

    /**
     * Last decoded reading, stored as a float although each decoded value is a whole number from 0
     * to 65535.
     */
    private float pull = 0f;

    public PullParser(String deviceKey, PullParserCallback callback) {
        super(deviceKey, callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(CONNECT);
        registerRequest(REQUEST, byteWrapper);

    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {

        try {
            if (wrapper instanceof ByteWrapper) {
                PullParserCallback callback = (PullParserCallback) getCallback();
                byte[] newFrame = ((ByteWrapper) wrapper).getBytes();
                byte[] tempBuffer = new byte[7];
                int pos = 0;
                // Copies the first 7 bytes; a shorter frame makes arraycopy throw, and the catch
                // logs it and returns false.
                System.arraycopy(newFrame, pos , tempBuffer, 0, tempBuffer.length);
                // The header is checked again here, so a ByteWrapper whose first three bytes
                // differ returns false without calling back.
                if (tempBuffer[0]==0x01&&tempBuffer[1]==0x03&&tempBuffer[2]==0x02){
                    // Big-endian combine: the mask drops sign extension from the shifted byte. For
                    // example, bytes 0xFF 0x10 give 0xFF00 | 0x10 = 65296, and bytes 0x01 0x2C
                    // give 300.
                    int r1 = ((tempBuffer[3] << 8) & 0xff00);
                    int r2 = tempBuffer[4] & 0xff;
                    pull=r1|r2;
                    if (callback != null) {
                        callback.pullNotify(pull);
                    }
                    return true;
                }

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
        // Returns the first index at or after startPos where the three header bytes appear; the
        // scan stops three bytes before the buffer end, and -1 means none was found.
        for (int pos = startPos; pos < cacheBuffer.length - 3; pos++) {
            byte firstByte = cacheBuffer[pos];
            byte secondByte = cacheBuffer[pos + 1];
            byte threeByte = cacheBuffer[pos + 2];
            if ((firstByte == (byte) 0x01) && (secondByte == (byte) 0x03) && (threeByte == (byte) 0x02)) {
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
        // Returns -1 until the buffer holds the 7 bytes from startPos; a frame ending at the
        // buffer end is taken.
        int endPos =startPos+7;
        // For example, startPos 4 needs a buffer length of at least 11.
        if (endPos <= cacheBuffer.length){
            return endPos;
        }
        return -1;
    }


}
