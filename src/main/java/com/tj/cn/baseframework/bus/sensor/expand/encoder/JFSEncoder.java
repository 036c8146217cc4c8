/*
 * Polls one encoder at a given address with an ASCII 'D' query and decodes signed counts from its
 * replies. The constructor registers the query under a key. searchHeader finds an 'X', and
 * searchEnd gives the exclusive end 13 bytes later. parserFrame matches that frame, applies the
 * sign and passes the count to the callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JFS编码器
 *
 */
public class JFSEncoder extends MultiSensorStrategy {
    private static final String TAG = "JFSEncoder";

    private static final String REQUEST = "Request";

    private static final String ENCODE = "UTF-8";

    public JFSEncoder(int address, EncoderParserCallback callback) {
        super(TAG, address, callback);
        // Address 7 becomes "07"; addresses of three or more digits stay unpadded.
        String addressStr = String.format(Locale.SIMPLIFIED_CHINESE, "%02d", address);
        ByteWrapper wrapper = new ByteWrapper();
        // The query is 'D', the address and a carriage return, e.g. "D07\r" for address 7.
        String query = "D" + addressStr + "\r";
        wrapper.setBytes(query.getBytes(Charset.forName(ENCODE)));
        registerRequest(REQUEST, wrapper);
    }

    @Override
    public int searchEnd(byte[] bytes, int headerCursor) {
        // A frame is the 13 bytes from the 'X' (end exclusive). Returns -1 until the buffer holds
        // them; a frame ending at the buffer end is taken.
        int end = headerCursor + 13;
        if (end <= bytes.length) {
            return end;
        }
        return -1;
    }

    @Override
    public int searchHeader(byte[] bytes, int cursor) {
        // Returns the index of the first 'X' at or after cursor, or -1 when none is left.
        for (int i = cursor; i < bytes.length; i++) {
            byte b = bytes[i];
            if (b == 'X') {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean result = false;
        try {
            if (wrapper instanceof ByteWrapper) {
                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                String value = new String(byteWrapper.getBytes(), Charset.forName(ENCODE));
                // The whole frame must be 'X', up to two digits, a literal '>', one sign, digits
                // and a closing carriage return. For example, "X01>-1234567\r" is 13 bytes and
                // gives -1234567. A frame whose last byte is not '\r' fails to match, and false is
                // returned.
                String regex = "^X[0-9]{0,2}\\>(\\+|\\-){1}([0-9]*)\\r$";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(value);
                if (m.find()) {
                    // Group 2 holds the digits and group 1 the sign, so "-123" reports -123 and
                    // "+123" reports 123. No digits makes parseInt throw, and false is
                    // returned.
                    String encoder = m.group(2);
                    int data = Integer.parseInt(encoder);
                    if ("-".equals(m.group(1))) {
                        data = -data;
                    }
                    EncoderParserCallback callback = (EncoderParserCallback) getCallback();
                    if (callback != null) {
                        // Unlike the '@' encoder, this one has no upper limit, so every parsed
                        // value reaches the callback.
                        callback.encoderNotify(data);
                    }
                    // A match returns true even when no callback is set.
                    result = true;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "传感器数据解析失败:" + ex.getMessage());
        }
        return result;
    }
}
