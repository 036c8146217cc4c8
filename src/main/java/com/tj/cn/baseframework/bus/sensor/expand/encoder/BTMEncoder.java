/*
 * Polls one encoder at a given address with an ASCII query and decodes its replies. The
 * constructor registers the query under a key. searchHeader finds an '@', and searchEnd gives the
 * exclusive end 13 bytes later. parserFrame matches that frame against a pattern and passes the
 * parsed count to the callback.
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
 * BTM编码器
 */
public class BTMEncoder extends MultiSensorStrategy {
    private static final String TAG = "BTMEncoder";

    private static final String REQUEST = "Request";

    private static final String ENCODE = "UTF-8";


    public BTMEncoder(int address, EncoderParserCallback callback) {
        super(TAG, address, callback);
        // The %02d format pads to two digits, so address 5 becomes "05"; an address of 100 or more
        // keeps all its digits, e.g. "123".
        String addressStr = String.format(Locale.SIMPLIFIED_CHINESE, "%02d", address);
        ByteWrapper wrapper = new ByteWrapper();
        // The query is '@', the address, ten '0' characters and a trailing space, which is 14
        // bytes for a two-digit address.
        String query = "@" + addressStr + "0000000000 ";
        wrapper.setBytes(query.getBytes(Charset.forName(ENCODE)));
        registerRequest(REQUEST, wrapper);
    }

    @Override
    public int searchEnd(byte[] bytes, int headerCursor) {
        // A frame is the 13 bytes from the '@' (end exclusive). Returns -1 until the buffer holds
        // them; a frame ending at the buffer end is taken.
        int end = headerCursor + 13;
        if (end <= bytes.length) {
            return end;
        }
        return -1;
    }

    @Override
    public int searchHeader(byte[] bytes, int cursor) {
        // Returns the index of the first '@' at or after cursor, or -1 when there is none; bytes
        // before it are skipped.
        for (int i = cursor; i < bytes.length; i++) {
            byte b = bytes[i];
            if (b == '@') {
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
                // A match needs the whole frame to be '@', up to two digits, '#', digits and one
                // trailing space. For example, "@01#12345678 " (13 bytes) yields 12345678.
                String regex = "^@[0-9]{0,2}#([0-9]*)[ ]$";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(value);
                if (m.find()) {
                    String encoder = m.group(1);
                    // If the digit run is empty or too large for int, parseInt throws; the catch
                    // logs it and false is returned.
                    int data = Integer.parseInt(encoder);
                    EncoderParserCallback callback = (EncoderParserCallback) getCallback();
                    if (callback != null) {
                        // Counts of 146484 or more are not reported, but the frame still counts as
                        // parsed and true is returned, as it is when no callback is set.
                        if (data < 146484) {
                            callback.encoderNotify(data);
                        }
                    }
                    result = true;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "传感器数据解析失败:" + ex.getMessage());
        }
        return result;
    }
}
