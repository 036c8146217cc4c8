/*
 * Covers two flow meter paths. HSFlowMeterParser reads a big-endian float out of a register reply
 * and reports it as the small meter value. FlowMeterServer passes small meter values to a bound
 * observer but holds back a sudden jump, as the second test shows by counting what gets through.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Flow meter: the HS float frame and the server's jump filter on instant values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowMeterTest {

    @Test
    public void hsFrameIsReadAsFloat() {
        final List<Float> values = new ArrayList<>();
        HSFlowMeterParser parser = new HSFlowMeterParser(1, new FlowMeterParserCallback() {
            @Override
            public void notifyInMeter(float value) {
            }

            @Override
            public void notifySmMeter(float value) {
                values.add(value);
            }
        });
        // The float's raw bits are laid out most significant byte first after the address 0x19,
        // function 0x03 and byte count 4; two zero bytes follow.
        int bits = Float.floatToIntBits(12.5f);
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(new byte[]{0x19, 0x03, 0x04, (byte) (bits >> 24), (byte) (bits >> 16), (byte) (bits >> 8), (byte) bits, 0, 0});
        parser.parserFrame(wrapper);
        // The value arrives through notifySmMeter; notifyInMeter is not recorded.
        assertEquals("[12.5]", values.toString());
    }

    @Test
    public void instantJumpsArePublishedOnlyAfterRepeating() {
        FlowMeterServer server = new FlowMeterServer("SSM_FLOWMETER", new ConnectionParam("x"), DeviceTransEnum.CLOSE, 0, 1);
        final List<Float> small = new ArrayList<>();
        server.bindSubject("test", new FlowMeterObserver() {
            @Override
            public void notifyFmInteger(float integer) {
            }

            @Override
            public void notifyFmSmall(float value) {
                small.add(value);
            }
        });
        // 100 passes at once. After four calls with 500, exactly one 500 has been published, so
        // the jump to 500 is not published on every call.
        server.notifySmMeter(100f);
        for (int i = 0; i < 4; i++) {
            server.notifySmMeter(500f);
        }
        assertEquals("[100.0, 500.0]", small.toString());
    }
}
