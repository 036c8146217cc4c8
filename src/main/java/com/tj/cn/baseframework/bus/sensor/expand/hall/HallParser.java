/*
 * Decodes nine-byte hall sensor frames from a raw byte buffer and passes the values to a
 * HallParserCallback. The constructor registers one fixed byte request with the base strategy
 * under the "Request" key. searchFrame finds the header with searchHeader, then the fixed end with
 * searchEnd, and returns a copy of those bytes, or null if either step fails. parserFrame reads
 * two big-endian unsigned 16-bit values from a received ByteWrapper and hands them to the callback
 * as direction and count.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class HallParser extends MultiSensorStrategy {
    private static final String TAG = "HallEncoderParser";
    private static final String REQUEST = "Request";
    private static final byte[] CONNECT = new byte[]{0x01, 0x03, 0x1b, 0x58, 0x00, 0x02, 0x43, 0x3c};

    public HallParser(int slave, HallParserCallback callback) {
        super(TAG, slave, callback);
        ByteWrapper byteSmall = new ByteWrapper();
        byteSmall.setBytes(CONNECT);
        this.registerRequest(REQUEST, byteSmall);
    }

    /**
     * 获取消息尾位置
     *
     * @param buffer      要搜索的缓存区
     * @param headCursor 消息头部的指针
     * @return 消息尾位置，数据不足则返回-1
     */
    @Override
    public int searchEnd(byte[] buffer, int headCursor) {
        // Frames have a fixed length of nine bytes counted from the header. A header at index 4
        // needs a buffer of at least 13 bytes; a shorter buffer gives -1, which tells the caller
        // to wait for more data.
        int end = headCursor + 9;
        if (end <= buffer.length) {
            return end;
        }
        return -1;
    }

    /**
     * 如果缓存区没有包含数据帧头则返回-1
     *
     * @param buffer 缓存字节流
     * @param cursor 扫描游标
     * @return 帧头位置
     */
    @Override
    public int searchHeader(byte[] buffer, int cursor) {
        int len = buffer.length;
        // The loop bound keeps index+2 inside the buffer, and the scan returns the first match at
        // or after cursor.
        for (int index = cursor; index < len - 3; ++index) {
            byte header0 = buffer[index];
            byte header1 = buffer[index + 1];
            byte header2 = buffer[index + 2];
            if(header0==0x01&&header1==0x03&&header2==0x04){
                return index;
            }
        }
        return -1;
    }

    /**
     * 从字节缓存中搜索一个完整帧
     *
     * @param buffer 字节缓存
     * @param cursor 搜索游标
     * @return 返回字节帧
     */
    public byte[] searchFrame(byte[] buffer, int cursor) {
        byte[] frame = null;
        int head = searchHeader(buffer, cursor);
        if (head >= 0) {
            int end = searchEnd(buffer, head);
            if (end > 0) {
                int len = end - head;
                frame = new byte[len];
                System.arraycopy(buffer, head, frame, 0, len);
            }
        }
        return frame;
    }

    @Override
    public boolean parserFrame(Wrapper recv) {
        boolean result = false;
        try {
            if (recv instanceof ByteWrapper) {
                HallParserCallback callback = (HallParserCallback) getCallback();
                ByteWrapper wrapper = (ByteWrapper) recv;
                byte[] src = wrapper.getBytes();
                byte[] dest = new byte[4];
                // The four bytes after the header are read here. A source shorter than 7 bytes
                // makes the copy throw, and the catch turns that into a false result.
                System.arraycopy(src, 3, dest, 0, 4);
                // Masking with 0xff reads each byte as unsigned, so 0x12 0x34 gives 4660 and 0xFF
                // 0xFF gives 65535 rather than a negative number.
                int direction = (dest[0] & 0xff) << 8 | (dest[1] & 0xff);
                int data = (dest[2] & 0xff) << 8 | (dest[3] & 0xff);
                Log.d(TAG, "方向:" + direction + " 数量:" +data);
                if(callback!=null){
                    callback.hallCallback(direction, data);
                }
                result = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "传感器数据解析失败:" + ex.getMessage());
        }
        return result;
    }
}
