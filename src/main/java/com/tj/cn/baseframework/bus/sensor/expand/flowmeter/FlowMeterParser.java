/*
 * Parses flow meter replies laid out as in the class comment. Two request frames, one for the
 * instantaneous value and one for the cumulative value, are registered with the base strategy.
 * searchHeader finds the 01 03 start, searchEnd sizes the frame from its byte-count byte, and
 * parserFrame decodes the value. Cumulative readings are reported through notifyInMeter and
 * instantaneous ones through notifySmMeter.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

/**
 * 流量计数据协议
 * 01 03 02 [num1 num2] CRC0 CRC1 瞬时
 * 01 03 04 [num1 num2 num3 num4] CRC0 CRC1 累积
 */
public class FlowMeterParser extends MultiSensorStrategy {
    private static final String TAG = "FrequencyParser";

    private static final String REQUEST = "Request";
    private static final String REQUEST1 = "Request1";

    /**
     * Request frames are fixed byte arrays that include their trailing check bytes; addr does not
     * alter them.
     */
    private byte[] commandInteger = new byte[]{1, 3, 0, 8, 0, 2, 69, -55};//获取累积
    private byte[] commandSmall = new byte[]{1, 3, 0, 10, 0, 1,-92,8};//获取瞬时
    public byte[] commandClear = new byte[]{};//清零

    // 这里需要知道需要给哪个从站发送命令，以及从站的地址
    public FlowMeterParser(int addr, FlowMeterParserCallback callback) {
        super(TAG, addr, callback);
        // The instantaneous request is registered under REQUEST and the cumulative one under
        // REQUEST1, each in its own ByteWrapper.
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(commandSmall);
        registerRequest(REQUEST, wrapper);

        ByteWrapper wrapper1 = new ByteWrapper();
        wrapper1.setBytes(commandInteger);
        registerRequest(REQUEST1, wrapper1);
    }

    @Override
    public int searchHeader(byte[] buffer, int start) {
        // The loop stops two bytes before the end, so a match always has its third byte, which
        // searchEnd reads, inside the buffer. It returns -1 when no 01 03 pair is present.
        for (int index = start; index < buffer.length - 2; index++) {
            byte b0 = buffer[index];
            byte b1 = buffer[index + 1];
            if (b0 == 1 && b1 == 3) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] buffer, int start) {
        // The third byte is the data byte count. A count other than 2 or 4, or a frame not yet
        // fully received, returns -1. For example, a header at start 5 with count 2 ends at 12 and
        // needs a buffer length of at least 12.
        byte cid = buffer[start + 2];
        switch (cid) {
            case 2: {
                // 3 header bytes + 2 data + 2 CRC. The end is exclusive, so a frame ending at the
                // buffer end is taken.
                int cusor = start + 7;
                if (cusor <= buffer.length) {
                    return cusor;
                }
                break;
            }
            case 4: {
                // 3 header bytes + 4 data + 2 CRC. The end is exclusive, so a frame ending at the
                // buffer end is taken.
                int cusor = start + 9;
                if (cusor <= buffer.length) {
                    return cusor;
                }
                break;
            }
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper frame) {
        try {
            if (frame instanceof ByteWrapper) {
                FlowMeterParserCallback callback = (FlowMeterParserCallback) getCallback();
                ByteWrapper wrapper = (ByteWrapper) frame;
                byte[] buffer = wrapper.getBytes();

                //累积
                if (buffer[0] == 1 && buffer[1] == 3 && buffer[2] == 4) {
                    byte[] valuearray = new byte[4];
                    System.arraycopy(buffer, 3, valuearray, 0, 4);
                    int number1 = ByteUtils.bytesToShort4(valuearray);
                    if (callback != null) {
                        callback.notifyInMeter(number1);
                    }
                }

              //瞬时
                if (buffer[0] == 1 && buffer[1] == 3 && buffer[2] == 2 && callback != null) {
                    byte[] valuearray = new byte[2];
                    System.arraycopy(buffer, 3, valuearray, 0, 2);
                    int number1 = ByteUtils.bytesToShort2(valuearray);
                    callback.notifySmMeter(number1);
                }
                // Returns true for any ByteWrapper even when neither layout matched. It returns
                // false for other wrapper types or when decoding throws, for example on a frame
                // shorter than its layout.
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }
}
