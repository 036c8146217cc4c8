/*
 * Exercises the two inclinometer parsers through one shared callback: PMTSCANInclination reads CAN
 * frames and PMTSInclination reads serial byte frames. The callback writes each event into events
 * and keeps the angles of the latest work event. Each test builds a new parser on that callback
 * and then checks the exact order of the events and the decoded angles. JUnit creates a new test
 * instance for each test method, so events and angles start empty in every test.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Inclinometer frames: CANopen PMTS (heartbeat and angles) and the serial PMTS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InclinationParserTest {
    /**
     * Events in call order, such as "heart32". The tests compare it through List.toString, so both
     * the order and the count of entries matter.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Angles from the latest nodeWork call, in X, Y, Z order. It stays null until a work frame is
     * parsed.
     */
    private float[] angles;

    private final InclinationParserCallback callback = new InclinationParserCallback() {
        @Override
        public void nodePre(int nodeId) {
            events.add("pre" + nodeId);
        }

        @Override
        public void nodeHeart(int nodeId) {
            events.add("heart" + nodeId);
        }

        @Override
        public void nodeStart(int nodeId) {
            events.add("start" + nodeId);
        }

        @Override
        public void nodeStop(int nodeId) {
            events.add("stop" + nodeId);
        }

        @Override
        public void nodeWork(int nodeId, float angleX, float angleY, float angleZ) {
            events.add("work" + nodeId);
            angles = new float[]{angleX, angleY, angleZ};
        }
    };

    @Test
    public void canPmtsHeartbeatAndAngles() {
        PMTSCANInclination parser = new PMTSCANInclination(callback);
        // Under CANopen, COB-ID 0x700 plus the node id is the heartbeat range, and the state byte
        // 0x7F is pre-operational. The expected log shows this one frame raising heart32 and then
        // pre32.
        assertTrue(parser.parserFrame(new CanWrapper(7, 0x700 + 32, new byte[]{0x7F})));
        // TPDO1 of node 32: x = 0x012C (3.00°), y = 0xFE0C (-5.00°), z = 0x0001 (0.01°).
        assertTrue(parser.parserFrame(new CanWrapper(7, 0x180 + 32, new byte[]{0x2C, 0x01, 0x0C, (byte) 0xFE, 0x01, 0x00, 0, 0})));
        // A too short angle frame is refused.
        assertFalse(parser.parserFrame(new CanWrapper(7, 0x180 + 32, new byte[]{0x2C, 0x01})));
        // The heartbeat frame gives two events, the full TPDO gives one and the two-byte frame
        // gives none, which makes three entries in all.
        assertEquals("[heart32, pre32, work32]", events.toString());
        // In the CAN frame each angle is a little-endian signed 16-bit value in hundredths. Bytes
        // 0x2C, 0x01 give 300, so X is 3.00.
        assertEquals(3.00f, angles[0], 1e-5f);
        assertEquals(-5.00f, angles[1], 1e-5f);
        assertEquals(0.01f, angles[2], 1e-5f);
    }

    @Test
    public void serialPmtsAnglesAreSignedHundredths() {
        // All 30 bytes are zero apart from the 0xBD header byte and the four angle bytes set
        // below.
        byte[] frame = new byte[30];
        frame[0] = (byte) 0xBD;
        // The serial frame is big-endian, the opposite of the CAN frame. Bytes 22 and 23 (0xFE,
        // 0x0C) give -500, so X is -5.00, and bytes 24 and 25 (0x01, 0x2C) give 300, so Y is 3.00.
        frame[22] = (byte) 0xFE;
        frame[23] = 0x0C;
        frame[24] = 0x01;
        frame[25] = 0x2C;
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(frame);
        assertTrue(new PMTSInclination(callback).parserFrame(wrapper));
        // The serial parser reports node 5 for this frame. Only X and Y are asserted.
        assertEquals("[work5]", events.toString());
        assertEquals(-5.00f, angles[0], 1e-5f);
        assertEquals(3.00f, angles[1], 1e-5f);
    }
}
