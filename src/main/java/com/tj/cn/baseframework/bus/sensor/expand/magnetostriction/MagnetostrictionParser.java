/*
 * Finds and decodes fixed 7-byte response frames from a serial byte stream. searchFrame locates a
 * frame by its first three bytes. parserFrame then turns data bytes 3 and 4 into a voltage and
 * passes it to the callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.magnetostriction;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class MagnetostrictionParser extends MultiSensorStrategy {
    private static final String TAG = "MagnetostrictionParser";
    public MagnetostrictionParser(String key, MagnetostrictionParserCallback callback) {
        super(key, callback);
    }

    // 01 04 02 13 F8 FD 95
    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                MagnetostrictionParserCallback callback = (MagnetostrictionParserCallback) getCallback();
                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                byte[] recvBuffer = byteWrapper.getBytes();

                // Bytes are masked with 0xFF so that values such as 0xF8 stay positive before they
                // are combined.
                int msb = recvBuffer[3] & 0xFF;
                int lsb = recvBuffer[4] & 0xFF;
                int decimalNumber = (msb << 8) | lsb; // 组合高位和低位
                // 万位及以上为IO状态，余下四位十进制为电压值(单位千分之一)
                int ioState = decimalNumber / 10000; // 提取IO状态
                int remainingDecimal = decimalNumber % 10000;

                // Only the voltage reaches the callback. Any failure, such as a short buffer or a
                // callback of another type, is caught and logged, and the method returns false.
                if (callback != null) callback.voltageNotify((float) remainingDecimal / 1000);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }

    @Override
    public byte[] searchFrame(byte[] temp, int pos) {
        byte[] recvBuffer = null;
        try {
            // A search that finds no header returns null to the caller.
            int header = header(temp, pos);
            if (header >= 0) {
                recvBuffer = new byte[7];
                System.arraycopy(temp, header, recvBuffer, 0, recvBuffer.length);
            }
        } catch (Exception e) {
            Log.e(TAG, "searchFrame:" + e.getMessage());
        }
        return recvBuffer;
    }

    private int header(byte[] temp, int pos) {
        int find;
        // The bound temp.length-3 keeps find+2 inside the array. Matching starts at pos.
        for (find = pos; find <= (temp.length - 3); find++) {
            if (temp[find] == 0x01 && temp[find + 1] == 0x04 && temp[find + 2] == 0x02)
                return find;
        }
        return -1;
    }
}
