package com.tj.cn.commonutils.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Codes that are stored (config, DB columns) or come from the receiver, and the spinner positions
 * that are saved as those codes.
 */
public class VoEnumTest {

    @Test
    public void gga_quality_codes_and_names() {
        // SatInfoActivity indexes toArray() with the GGA fix quality; 4 is RTK fixed.
        String[] names = GpsEnum.Gps1PositionType.toArray();
        assertEquals(GpsEnum.Gps1PositionType.fromInt(4).getName(), names[4]);
        assertEquals(4, GpsEnum.Gps1PositionType.RTK_FIXED.getIndex());
        assertSame(GpsEnum.Gps1PositionType.NONE, GpsEnum.Gps1PositionType.fromInt(99));
    }

    @Test
    public void bestpos_position_types() {
        int fixed = GpsEnum.Gps2PositionType.L1_INT.getIndex();
        assertTrue(GpsEnum.Gps2PositionType.fromName("NARROW_INT") >= fixed);
        assertTrue(GpsEnum.Gps2PositionType.fromName("NARROW_FLOAT") < fixed);
        assertEquals(GpsEnum.Gps2PositionType.NONE.getIndex(), GpsEnum.Gps2PositionType.fromName("garbage"));
    }

    @Test
    public void spinner_positions_round_trip_through_the_stored_int() {
        String[] ants = AntennaEnum.toArray();
        for (int i = 0; i < ants.length; i++) {
            assertEquals(i, AntennaEnum.int2mode(i).getMode());
        }
        for (int i = 0; i < CourseEnum.toArray().length; i++) {
            assertEquals(i, CourseEnum.fromInt(i).getType());
        }
        assertEquals(MeasureEnum.values().length, MeasureEnum.toArray().length);
        // Config default "0" and a new pile row (IsFirst/IsFinish 0).
        assertSame(DeviceActiveEnum.ACTIVE, DeviceActiveEnum.fromInt(0));
        assertEquals(0, PileOpenStateEnum.ISFIRST.getMode());
        assertEquals(0, PileFinishStateEnum.UNFINISH.getMode());
    }
}
