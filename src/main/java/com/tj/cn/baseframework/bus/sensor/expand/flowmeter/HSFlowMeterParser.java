/*
 * Parses a second flow meter protocol that reads only an instantaneous value. One fixed request
 * frame is registered, and searchHeader looks for the bytes 0x19 0x03 0x04. searchEnd takes a
 * fixed nine-byte frame, and parserFrame decodes its four data bytes as a float with
 * HexDumpUtils.getFloat. The result is reported through notifySmMeter, so it passes through
 * FlowMeterServer's jump filter.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.HexDumpUtils;

public class HSFlowMeterParser extends MultiSensorStrategy {
    private static final String TAG = "FrequencyParser";

    private static final String REQUEST = "Request";

    /**
     * Fixed request frame, trailing check bytes included, sent unchanged whatever addr is.
     */
    private byte[] commandInteger = new byte[]{0X19, 0X03, 0X10, 0X17, 0x00, 0x02, 0x73, (byte)0x17};//获取瞬时

    // 这里需要知道需要给哪个从站发送命令，以及从站的地址
    public HSFlowMeterParser(int addr, FlowMeterParserCallback callback) {
        super(TAG, addr, callback);
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(commandInteger);
        registerRequest(REQUEST, wrapper);
    }

    @Override
    public int searchHeader(byte[] buffer, int start) {
        // Requires at least one byte after the three header bytes, which any complete nine-byte
        // frame has. It returns -1 when no header is found.
        for (int index = start; index < buffer.length - 3; index++) {
            byte b0 = buffer[index];
            byte b1 = buffer[index + 1];
            byte b2 = buffer[index + 2];
            if (b0 == 0X19 && b1 ==  0X03 && b2 == 0X04) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] buffer, int start) {
        // The frame is 3 header bytes, 4 data bytes and 2 check bytes, with an exclusive end. The
        // method returns -1 until all nine bytes are present.
        int cusor = start + 9;
        if (cusor <= buffer.length) {
            return cusor;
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

                if (buffer[0] == 0X19 && buffer[1] == 0X03 && buffer[2] == 0X04) {
                    byte[] valuearray = new byte[4];
                    System.arraycopy(buffer, 3, valuearray, 0, 4);
                    float number1 = HexDumpUtils.getFloat(valuearray, 0);
                    if (callback != null) {
                        callback.notifySmMeter(number1);
                    }
                }
                // Returns true for any ByteWrapper, whether or not the header matched. It returns
                // false for other wrappers or when decoding throws.
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }
}
