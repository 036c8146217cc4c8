package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.upload.Protocol;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;

/**
 * Frames of the vehicle protocol: header "6789" (36 37 38 39), content length, message type, then
 * the content. Integers are 4 bytes, low byte first, as the sys parsers read them with ExChange.
 */
public class SysUtil {
    private static final byte[] HEADER = {0x36, 0x37, 0x38, 0x39};
    private static final int HEAD_LENGTH = 12;

    public static byte[] BuildResponseStream(int type, byte[] content) {
        byte[] frame = new byte[HEAD_LENGTH + content.length];
        System.arraycopy(HEADER, 0, frame, 0, HEADER.length);
        putInt(frame, 4, content.length);
        putInt(frame, 8, type);
        System.arraycopy(content, 0, frame, HEAD_LENGTH, content.length);
        return frame;
    }

    /**
     * Null when the header is wrong or the frame is shorter than its length field says.
     */
    public static Protocol decodeProtocol(byte[] frame) {
        if (frame == null || frame.length < HEAD_LENGTH) {
            return null;
        }
        for (int i = 0; i < HEADER.length; i++) {
            if (frame[i] != HEADER[i]) {
                return null;
            }
        }
        ExChange exChange = new ExChange(false);
        int length = exChange.BytestoInt(frame, 4);
        if (length < 0 || HEAD_LENGTH + length > frame.length) {
            return null;
        }
        int type = exChange.BytestoInt(frame, 8);
        byte[] content = new byte[length];
        System.arraycopy(frame, HEAD_LENGTH, content, 0, length);
        return new Protocol(type, content);
    }

    static void putInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
        bytes[offset + 2] = (byte) (value >> 16);
        bytes[offset + 3] = (byte) (value >> 24);
    }
}
