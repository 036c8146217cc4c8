/*
 * Polls a voltage sensor with the same command and reply format as the drag pump, but takes its
 * full-scale voltage from config and cuts frames itself. searchFrame finds a header whose first
 * two bytes match the command's and whose third is 0x02, then copies seven bytes from it.
 * parserFrame checks that header again, decodes bytes 3 and 4 as an unsigned count, scales it,
 * smooths it in a RecycleQueue, stores it and notifies the callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;

/**
 * @Describe 传感器解析器
 */
public class ElectricParser extends MultiSensorStrategy {
    private static final String TAG = "ElectricParser";
    /**
     * 监控指令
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
    //电压数值
    private float electric = 0f;
    //电压最大值
    private float maxVoltage = 300f;
    //电压最小值
    private float minVoltage = 0f;

    /**
     * Filter state lasts for the parser's lifetime, so each reported value is smoothed over
     * earlier frames.
     */
    private RecycleQueue electricQueue = new RecycleQueue(5, 3);

    /**
     * Besides registering the poll command under "Request", the constructor replaces the 300 V
     * default maximum with the configured value.
     */
    public ElectricParser(String name, ElectricParserCallback callback) {
        super(name, callback);
        ByteWrapper connect = new ByteWrapper();
        connect.setBytes(CONNECT);
        registerRequest(REQUEST, connect);
        //获取最大值
        maxVoltage = ConfigUtil.getInstance().getElectricTypeNumber();
    }

    /**
     * 解析数据帧
     */
    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                ElectricParserCallback callback = (ElectricParserCallback) getCallback();
                byte[] bytes = ((ByteWrapper) wrapper).getBytes();
                // The whole wrapper is copied; a buffer too short to reach byte 4 throws, and the
                // catch makes the call return false.
                byte[] data = new byte[bytes.length];
                System.arraycopy(bytes, 0, data, 0, bytes.length);
                if (data[0] == CONNECT[0] && data[1] == CONNECT[1] && data[2] == 0x02) {
                    int value0 = ((data[3] << 8) & 0x0ff00) | (data[4] & 0x0ff);
                    // With a configured maximum of 500 and a count of 4000, this gives 4000 * 500
                    // / 10000 - 0 = 200.0 volts.
                    float electric = (float) ((((float) (value0) * (maxVoltage - minVoltage)) / 10000.0f) - Math.abs(minVoltage));
                    float autoFilter = (float) electricQueue.autoFilter(electric);
                    this.electric = autoFilter;
                    if (callback != null) {
                        callback.electricNotify(autoFilter);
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
     * 搜查帧
     */
    @Override
    public byte[] searchFrame(byte[] bytes, int len) {
        byte[] dst = null;
        try {
            // len is the index where the header search starts, not a length.
            int head = header(bytes, len);
            if (head >= 0) {
                // A header with fewer than seven bytes after it gives null, meaning no complete
                // frame yet.
                if (head + 7 <= bytes.length) {
                    dst = new byte[7];
                    System.arraycopy(bytes, head, dst, 0, 7);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "searchFrame:" + e.getMessage());
        }
        return dst;
    }

    private int header(byte[] bytes, int rcv) {
        // Stopping two bytes before the end keeps i + 2 inside the array.
        for (int i = rcv; i < bytes.length - 2; i++) {
            if (bytes[i] == CONNECT[0] && bytes[i + 1] == CONNECT[1] && bytes[i + 2] == 0x02) {
                return i;
            }
        }
        return -1;
    }

}
