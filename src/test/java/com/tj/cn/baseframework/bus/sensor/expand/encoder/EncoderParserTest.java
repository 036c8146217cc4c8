/*
 * Checks two encoder parsers that share one callback recording each reported count in order. The
 * ATEncoder test checks the Modbus poll frame it builds, then that a reply is decoded only while
 * its CRC matches. The BTMEncoder test checks that ASCII frames yield counts, and that some frames
 * are accepted without producing a count.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Encoder frames: the AT Modbus encoder and the BTM encoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncoderParserTest {
    /**
     * Each encoderNotify call appends here, so its size is the number of counts reported.
     */
    private final List<Integer> counts = new ArrayList<>();

    private final EncoderParserCallback callback = new EncoderParserCallback() {
        @Override
        public void nodeStart(int addr) {
        }

        @Override
        public void encoderNotify(int encoder) {
            counts.add(encoder);
        }

        @Override
        public void encoderNotifyHight(double value, int quality) {
        }

        @Override
        public void encoderNotifyPosition(double lat, double lng, double altitude, int geoState, double direction) {
        }
    };

    private static ByteWrapper bytes(byte... data) {
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(data);
        return wrapper;
    }

    @Test
    public void atEncoderPollsWithModbusCrcAndReadsCount() {
        ATEncoder encoder = new ATEncoder(1, callback);
        Wrapper request = encoder.requestFrame().get("Request");
        // Address 1, function 3, start register 0x0000, 2 registers, then the Modbus CRC with its
        // low byte first.
        assertArrayEquals(new byte[]{0x01, 0x03, 0x00, 0x00, 0x00, 0x02, (byte) 0xC4, 0x0B},
                ((ByteWrapper) request).getBytes());

        // Byte count 4, then 00 01 E2 40, which is 0x0001E240 = 65536 + 57920 = 123456; the last
        // two bytes are the CRC.
        byte[] reply = {0x01, 0x03, 0x04, 0x00, 0x01, (byte) 0xE2, 0x40, (byte) 0xE2, (byte) 0xA3};
        assertTrue(encoder.parserFrame(bytes(reply)));
        // Altering the CRC's last byte makes the same reply be refused, and no second count is
        // recorded.
        reply[8] = 0x00;
        assertFalse(encoder.parserFrame(bytes(reply)));
        assertEquals(1, counts.size());
        assertEquals(123456, (int) counts.get(0));
    }

    @Test
    public void btmEncoderReadsCountAndDropsOutOfRange() {
        BTMEncoder encoder = new BTMEncoder(1, callback);
        assertTrue(encoder.parserFrame(bytes("@01#000123 ".getBytes(Charset.forName("UTF-8")))));
        // This frame is accepted, yet only the first frame's 123 is counted, so 146484 is parsed
        // but never reported. The frame with a non-digit is refused.
        assertTrue(encoder.parserFrame(bytes("@01#146484 ".getBytes(Charset.forName("UTF-8")))));
        assertFalse(encoder.parserFrame(bytes("@01#00x123 ".getBytes(Charset.forName("UTF-8")))));
        assertEquals(1, counts.size());
        assertEquals(123, (int) counts.get(0));
    }
}
