/*
 * Polls an encoder with a fixed binary request and decodes fixed-length binary replies. The
 * constructor registers the request bytes under a key. searchHeader finds the three-byte header,
 * and searchEnd marks a 25-byte frame. parserFrame reads a float and an int out of it through
 * parseValues and reports the float times 100 to the callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 欧姆龙CCD编码器
 *
 */
public class OmronEncoder extends MultiSensorStrategy {
    private static final String TAG = "OmronEncoder";

    private static final String REQUEST = "Request";

    /**
     * These bytes are sent unchanged as the request, so the constructor's address is not part of
     * it.
     */
    private static final byte[] CONNECT = new byte[]{
            0x01, 0x03, 0x00, 0x00, 0x00, 0x0a, (byte) 0xc5, (byte) 0xcd
    };

    /**
     * 构造器初始化
     *
     * @param address  设备地址
     * @param callback 回调
     */
    public OmronEncoder(int address, EncoderParserCallback callback) {
        super(TAG, address, callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(CONNECT);
        registerRequest(REQUEST, byteWrapper);
    }

    @Override
    public int searchEnd(byte[] bytes, int headerCursor) {
        // The end (exclusive) is header + 25 (3 header bytes, 20 data bytes, 2 CRC bytes) and
        // must lie within the buffer, otherwise -1.
        int end = headerCursor + 25;
        if (end <= bytes.length) {
            return end;
        }
        return -1;
    }

    @Override
    public int searchHeader(byte[] bytes, int cursor) {
        // 检索头部标识 {0x01,0x03,0x14}，返回头部下标
        for (int i = cursor; i < bytes.length - 3; i++) {
            byte h1 = bytes[i];
            byte h2 = bytes[i + 1];
            byte h3 = bytes[i + 2];

            if (h1 == 0x01 && h2 == 0x03 && h3 == 0x14) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean result = false;
        try {
            if (wrapper instanceof ByteWrapper) {
                EncoderParserCallback callback = (EncoderParserCallback) getCallback();
                byte[] bytes = ((ByteWrapper) wrapper).getBytes();
                // objects[0] is the int from frame[11..14] and objects[1] is the float from
                // frame[3..6], matching the casts below. A frame shorter than 15 bytes throws, the
                // catch logs it and false is returned.
                Object[] objects = parseValues(bytes);
                int v1 = (int) objects[0];
                float v2 = (float) objects[1];
                Log.i(TAG, "parserFrame: 编码器计数值：" + v1 + "---实际计数值：" + v2);
                if (callback != null) {
                    // 实际计数值乘以100后上报
                    callback.encoderNotify((int) (v2 * 100));
                }
                result = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "传感器数据解析失败:" + ex.getMessage());
        }
        return result;
    }

    /**
     * Decodes two big-endian 32-bit values and returns the int first and the float second. Each
     * byte is masked with 0xFF so that sign extension cannot set the high bits.
     */
    public static Object[] parseValues(byte[] frame) {
        // 第一个 float 在 frame[3..6]
        int p = 3;
        int bits1 = (frame[p] & 0xFF) << 24
                | (frame[p + 1] & 0xFF) << 16
                | (frame[p + 2] & 0xFF) << 8
                | (frame[p + 3] & 0xFF);
        // intBitsToFloat reinterprets the 32 bits as an IEEE 754 float, so bytes 41 20 00 00 (hex)
        // give 10.0.
        float value1 = Float.intBitsToFloat(bits1);

        // 第二个 int 在 frame[11..14]
        int p2 = p + 8; // 等同于 frame[11]
        // Bytes frame[7..10] are skipped; for example, 00 00 01 2C (hex) gives 300.
        int value2 = (frame[p2] & 0xFF) << 24
                | (frame[p2 + 1] & 0xFF) << 16
                | (frame[p2 + 2] & 0xFF) << 8
                | (frame[p2 + 3] & 0xFF);
        // 返回 Object[] { int, float }
        return new Object[]{value2, value1};
    }
}
