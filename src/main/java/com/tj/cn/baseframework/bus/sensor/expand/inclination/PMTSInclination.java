/*
 * Parses a serial inclination stream. searchFrame cuts 30-byte frames that start at a 0xBD byte,
 * and parserFrame decodes three attitude angles from each with parseAttf. It reports them to the
 * callback's nodeWork under node id 5, which InclinationServer's serial callback maps to its G
 * fields and gx/gy offsets.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class PMTSInclination extends MultiSensorStrategy {
    private static final String TAG = "PMTSInclination";

    public PMTSInclination(ParserCallback callback) {
        super(TAG, callback);
    }

    /**
     * Returns the 30 (0x1E) bytes starting at the first 0xBD at or after sp. It returns null if
     * there is no 0xBD, or if fewer than 30 bytes remain from it.
     */
    @Override
    public byte[] searchFrame(byte[] bytes, int sp) {
        byte[] search = null;
        int header = header(bytes, sp);
        if (header >= 0) {
            int end = header + 0x1E;
            if (end <= bytes.length) {
                int len = end - header;
                search = new byte[len];
                System.arraycopy(bytes, header, search, 0, len);
            }
        }
        return search;
    }

    /**
     * Linear scan from ps. The byte cast is needed because a Java byte holding 0xBD is negative
     * and would never equal the int 0xBD.
     */
    private int header(byte[] bytes, int ps) {
        for (int i = ps; i < bytes.length; i++) {
            if (bytes[i] == ((byte) 0xBD))
                return i;
        }
        return -1;
    }

    /**
     * Accepts any ByteWrapper and returns true even when no callback is set; frames shorter than
     * 28 bytes make parseAttf throw IllegalArgumentException here.
     */
    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean result = false;
        if (wrapper instanceof ByteWrapper) {
            ByteWrapper byteWrapper = (ByteWrapper) wrapper;
            byte[] data = byteWrapper.getBytes();
            Log.i(TAG, "parserFrame: 查看：" + ((ByteWrapper) wrapper));
            float[] result_attf = parseAttf(data);
            InclinationParserCallback callback = (InclinationParserCallback) getCallback();
            if (callback != null) {
                Log.i(TAG, "新接入倾角数据: (x|" + result_attf[0] + ")(y|" + result_attf[1] + ")(z|" + result_attf[2] + ")");
                // The node id is fixed at 5, whatever the frame contains.
                callback.nodeWork(5, result_attf[0], result_attf[1], result_attf[2]);
            }
            result = true;
        }
        return result;
    }

    /**
     * Reads big-endian 16-bit words at bytes 22–23, 24–25 and 26–27, sign-extends each by
     * subtracting 65536 when bit 15 is set, and divides by 100. Example: 0xFF,0x38 give 65336,
     * minus 65536 is -200, so -2.00; 0x01,0x2C give 300, so 3.00.
     */
    public float[] parseAttf(byte[] data) {
        if (data == null || data.length < 28) {
            throw new IllegalArgumentException("数据长度不足28字节");
        }
        final int SINGLE_DK = 100;
        int ATT0 = ((data[22] & 0xFF) << 8) | (data[23] & 0xFF);
        int ATT1 = ((data[24] & 0xFF) << 8) | (data[25] & 0xFF);
        int ATT2 = ((data[26] & 0xFF) << 8) | (data[27] & 0xFF);

        ATT0 = ((ATT0 & 0x8000) != 0) ? ATT0 - 65536 : ATT0;
        ATT1 = ((ATT1 & 0x8000) != 0) ? ATT1 - 65536 : ATT1;
        ATT2 = ((ATT2 & 0x8000) != 0) ? ATT2 - 65536 : ATT2;

        float dATT0 = ((float) ATT0) / SINGLE_DK;
        float dATT1 = ((float) ATT1) / SINGLE_DK;
        float dATT2 = ((float) ATT2) / SINGLE_DK;

        return new float[]{dATT0, dATT1, dATT2};
    }
}
