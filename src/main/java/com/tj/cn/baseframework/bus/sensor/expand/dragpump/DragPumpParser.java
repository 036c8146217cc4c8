/*
 * Polls a drag pump sensor and turns each 7-byte reply into a smoothed voltage. The constructor
 * registers the 8-byte poll command under "Request". searchHeader finds a frame start whose first
 * two bytes match the command's and whose third is 0x02, and searchEnd adds seven bytes to it.
 * parserFrame checks the same header, decodes bytes 3 and 4 as an unsigned 16-bit count, scales it
 * into volts, smooths it in a RecycleQueue, keeps the result and passes it to the callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.dragpump;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;

/**
 * @Describe 拖地泵解析器
 */
public class DragPumpParser extends MultiSensorStrategy {
    private static final String TAG = "DragPumpParser";
    /**
     * 拖地泵监控指令
     */
    private static final byte[] CONNECT = {
            (byte) 0x01,
            (byte) 0x03,
            (byte) 0x00,
            (byte) 0x56,
            (byte) 0x00,
            (byte) 0x01,
            (byte) 0x64,
            (byte) 0x1A
    };

    private static final String REQUEST = "Request";
    /**
     * 电压最大值
     */
    private float maxVoltage = 300.0f;
    /**
     * 电压最小值
     */
    private float minVoltage = 0.0f;
    /**
     * 电压队列数
     */
    private RecycleQueue electricQueue = new RecycleQueue(5, 3);
    /**
     * 滤波后的电压值
     */
    private float electric = 0.0f;

    public DragPumpParser(String name, DragPumpParserCallback callback) {
        super(name, callback);
        ByteWrapper connect = new ByteWrapper();
        connect.setBytes(CONNECT);
        registerRequest(REQUEST, connect);
    }

    /**
     * 解析数据帧
     */
    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                DragPumpParserCallback callback = (DragPumpParserCallback) getCallback();
                byte[] bytes = ((ByteWrapper) wrapper).getBytes();
                // Only the first seven bytes are copied; a shorter wrapper throws, and the catch
                // below makes the call return false.
                byte[] data = new byte[7];
                System.arraycopy(bytes, 0, data, 0, 7);
                if (data[0] == CONNECT[0] && data[1] == CONNECT[1] && data[2] == 0x02) {
                    // The masks stop sign extension, so 0x0F then 0xA0 gives 4000 rather than a
                    // negative value.
                    int value0 = ((data[3] << 8) & 0x0ff00) | (data[4] & 0x0ff);
                    // 10000 counts span maxVoltage minus minVoltage, and then the absolute minimum
                    // is subtracted; with the defaults 300 and 0, a count of 4000 gives 4000 * 300
                    // / 10000 = 120.0 volts.
                    float electric = (float) ((((float) (value0) * (maxVoltage - minVoltage)) / 10000.0f) - Math.abs(minVoltage));
                    // The filter keeps its state across frames, and only its smoothed output is
                    // stored and reported, never the raw reading.
                    float autoFilter = (float) electricQueue.autoFilter(electric);
                    this.electric = autoFilter;
                    if (callback != null) {
                        callback.dragPumpNotify(autoFilter);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "拖地泵传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }


    @Override
    public int searchHeader(byte[] bytes, int rcv) {
        // Stopping three bytes before the end keeps i + 2 inside the array; a header found near
        // the end is still useless until searchEnd sees seven bytes from it.
        for (int i = rcv; i < bytes.length - 3; i++) {
            if (bytes[i] == CONNECT[0] && bytes[i + 1] == CONNECT[1] && bytes[i + 2] == 0x02) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] bytes, int head) {
        // Returns the exclusive end head + 7 once the buffer holds it, so a frame ending at the
        // buffer end is taken; otherwise -1.
        if (head + 7 <= bytes.length) {
            return head + 7;
        }
        return -1;
    }
}
