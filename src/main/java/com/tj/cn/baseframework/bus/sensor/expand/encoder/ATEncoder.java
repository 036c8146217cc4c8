/*
 * Talks to one Modbus RTU encoder: the constructor builds the fixed 8-byte read request, adds its
 * CRC and registers it; searchHeader and searchEnd cut 9-byte replies out of the received bytes;
 * and parserFrame checks header and CRC before handing the signed count to the
 * EncoderParserCallback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * AT编码器 (Modbus RTU). It is polled with function 03 for two registers from 0x0000 at its bus
 * address and answers [addr 03 04 c3 c2 c1 c0 CRCL CRCH]: a big-endian signed 32-bit count.
 */
public class ATEncoder extends MultiSensorStrategy {
    private static final String TAG = "ATEncoder";

    private static final String REQUEST = "Request";

    private static final int FRAME_LENGTH = 9;

    private final byte address;

    public ATEncoder(int address, EncoderParserCallback callback) {
        super(TAG, address, callback);
        // Kept as a byte so it compares directly with raw frame bytes; an address above 127 turns
        // negative here and in the frame alike, so it still matches.
        this.address = (byte) address;
        byte[] query = new byte[]{this.address, 0x03, 0x00, 0x00, 0x00, 0x02, 0, 0};
        int crc = crc16(query, 6);
        // Modbus sends the CRC low byte first, so the low byte goes in query[6] and the high byte
        // in query[7].
        query[6] = (byte) (crc & 0xFF);
        query[7] = (byte) ((crc >> 8) & 0xFF);
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(query);
        registerRequest(REQUEST, wrapper);
    }

    @Override
    public int searchHeader(byte[] bytes, int cursor) {
        // Header: address, function 03, byte count 04.
        for (int i = cursor; i < bytes.length - 2; i++) {
            if (bytes[i] == address && bytes[i + 1] == 0x03 && bytes[i + 2] == 0x04) {
                return i;
            }
        }
        // -1 means no header from cursor on; the loop stops two short of the end so bytes[i + 2]
        // stays in range.
        return -1;
    }

    @Override
    public int searchEnd(byte[] bytes, int headerCursor) {
        // The end is exclusive: a header at 5 gives 14, so at least 14 bytes must be buffered,
        // otherwise -1 marks the frame as incomplete.
        int end = headerCursor + FRAME_LENGTH;
        if (end <= bytes.length) {
            return end;
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean result = false;
        try {
            if (wrapper instanceof ByteWrapper) {
                byte[] bytes = ((ByteWrapper) wrapper).getBytes();
                // A frame with another header or a wrong CRC is refused.
                if (bytes.length >= FRAME_LENGTH && bytes[0] == address && bytes[1] == 0x03 && bytes[2] == 0x04) {
                    // The CRC covers bytes 0 to 6 and is compared low byte to bytes[7], high byte
                    // to bytes[8].
                    int crc = crc16(bytes, 7);
                    if ((bytes[7] & 0xFF) == (crc & 0xFF) && (bytes[8] & 0xFF) == ((crc >> 8) & 0xFF)) {
                        // Big-endian signed: 00 00 01 2C gives 300 and FF FF FF FE gives -2, as
                        // byte 3 lands in the int's sign bit.
                        int encoder = (bytes[3] & 0xFF) << 24
                                | (bytes[4] & 0xFF) << 16
                                | (bytes[5] & 0xFF) << 8
                                | (bytes[6] & 0xFF);
                        EncoderParserCallback callback = (EncoderParserCallback) getCallback();
                        if (callback != null) {
                            callback.encoderNotify(encoder);
                        }
                        result = true;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "传感器数据解析失败:" + ex.getMessage());
        }
        return result;
    }

    /**
     * Modbus CRC-16 (polynomial 0xA001, start 0xFFFF) of the first length bytes.
     */
    private static int crc16(byte[] bytes, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x0001) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
        }
        return crc;
    }
}
