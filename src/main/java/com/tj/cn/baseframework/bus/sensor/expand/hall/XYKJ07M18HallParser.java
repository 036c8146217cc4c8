/*
 * Parses 13-byte hall frames that open with a fixed seven-byte header and reports speed and
 * direction to a HallParserCallback. searchFrame finds the header through header() and copies the
 * 13 bytes from it once they are all in the buffer. parserFrame reads two big-endian unsigned
 * 16-bit values from a received ByteWrapper and passes them to the callback, speed first and
 * direction second.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class XYKJ07M18HallParser extends MultiSensorStrategy {
    private static final String TAG = "XYKJ07M18HallParser";

    public XYKJ07M18HallParser(String tag, ParserCallback callback) {
        super(tag, callback);
    }

    @Override
    public byte[] searchFrame(byte[] buffer, int cursor) {
        byte[] frame = null;
        int head = header(buffer, cursor);
        if (head != -1) {
            boolean isExist = false;
            // Fixed 13-byte frame. Null is returned until the buffer reaches end.
            int end = head + 13;
            if (end <= buffer.length) {
                isExist = true;
            }
            if(isExist){
                int len = end - head;
                frame = new byte[len];
                System.arraycopy(buffer, head, frame, 0, len);
            }
        }
        return frame;
    }

    /**
     * 帧头：模块地址0x01 功能码0x10 寄存器地址0x00 0x00 寄存器个数0x00 0x02 字节数0x04
     */
    private int header(byte[] buffer, int cursor) {
        int len = buffer.length;
        // Stopping before len - 7 keeps index+6 in range. The first match at or after cursor wins,
        // and -1 means no header has arrived yet.
        for (int index = cursor; index < len - 7; ++index) {
            byte addr = buffer[index];
            byte fun = buffer[index + 1];
            byte high0 = buffer[index + 2];
            byte high1 = buffer[index + 3];
            byte small0 = buffer[index + 4];
            byte small1 = buffer[index + 5];
            byte crc = buffer[index + 6];
            if (addr == 0x01 && fun== 0x10 && high0==0x00&&high1==0x00&&small0==0x00&&small1==0x02&&crc==0x04) {
                return index;
            }
        }
        return -1;
    }

    /**
     * 第7、8字节为速度，第9、10字节为方向
     */
    @Override
    public boolean parserFrame(Wrapper recv) {
        // Anything other than a ByteWrapper returns false. There is no catch here, so a source
        // shorter than 11 bytes, or a callback that is not a HallParserCallback, throws to the
        // caller.
        if (recv instanceof ByteWrapper) {
            HallParserCallback callback = (HallParserCallback) getCallback();
            ByteWrapper wrapper = (ByteWrapper) recv;
            byte[] src = wrapper.getBytes();
            int direction;
            int speed;
            byte h =src[7];
            byte l =src[8];
            byte h1 =src[9];
            byte l1 =src[10];
            // For example, if bytes 7 to 10 are 00 64 00 01, speed is 100 and direction is 1.
            speed = ((h & 0xFF)<<8)|(l & 0xFF);
            direction =  ((h1 & 0xFF)<<8)|(l1 & 0xFF);

            Log.i(TAG, "111" + speed + "222" + direction);
            if (callback != null) {
                callback.hallCallback( speed, direction);
            }
            return true;
        }
        return false;
    }
}
