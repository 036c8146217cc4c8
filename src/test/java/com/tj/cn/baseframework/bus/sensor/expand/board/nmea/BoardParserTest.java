/*
 * Feeds single NMEA sentences to BoardParser as text frames and checks what it reports through its
 * callback. setUp stores the latest BoardEntity, GGAEntity, GSVMapEvent and VTGEvent in fields, so
 * each field stays null until the parser notifies it. This lets a test assert that nothing was
 * reported. The tests cover GGA position, quality and satellite fields, refusal of frames whose
 * checksum does not match, and GSV and VTG field parsing.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * NMEA rules of the GNSS board through BoardParser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoardParserTest {
    /**
     * Latitude 3907.3837 S is 39 degrees 7.3837 minutes, and longitude 12102.4684 W is 121 degrees
     * 2.4684 minutes. The fix quality is 4 with 12 satellites, altitude 45.3 M and geoid height
     * -9.6 M. The differential age is 1.0 and the trailing *68 is the checksum the parser
     * verifies.
     */
    private static final String GGA = "$GPGGA,023042.00,3907.3837,S,12102.4684,W,4,12,0.8,45.3,M,-9.6,M,1.0,0001*68";

    private BoardParser parser;
    private BoardEntity entity;
    private GGAEntity gga;
    private GSVMapEvent gsv;
    private VTGEvent vtg;

    @Before
    public void setUp() {
        parser = new BoardParser("BOARD", 5.0f, new NmeaParserCallback() {
            @Override
            public void nmeaNotify(BoardEntity e) {
                entity = e;
            }

            @Override
            public void gpsTimeNotify(long gpsTime) {
            }

            @Override
            public void rightRate(float rate, int nRightFrameCount) {
            }

            @Override
            public void ggaNotify(GGAEntity g, String ggaSentence) {
                gga = g;
            }

            @Override
            public void vtgNotify(VTGEvent e) {
                vtg = e;
            }

            @Override
            public void gsvNotify(GSVMapEvent event) {
                gsv = event;
            }
        });
        // Every test runs with this mock location provider attached to the parser.
        parser.setGpsMockProvider(new locationProvider());
    }

    /**
     * Appends CRLF so each sentence arrives line-terminated.
     */
    private static StringWrapper frame(String sentence) {
        StringWrapper wrapper = new StringWrapper();
        wrapper.setData(sentence + "\r\n");
        return wrapper;
    }

    @Test
    public void ggaGivesSignedDegreesQualityAndSatellites() {
        assertTrue(parser.parserFrame(frame(GGA)));
        assertNotNull(entity);
        // Minutes are divided by 60 and the sign follows the hemisphere, so S gives -(39 +
        // 0.1230617) = -39.1230617; likewise W gives -121.04114.
        assertEquals(-(39 + 7.3837 / 60), entity.latGps1, 1e-9);
        assertEquals(-(121 + 2.4684 / 60), entity.lngGps1, 1e-9);
        assertEquals(45.3, entity.altGps1, 1e-9);
        assertEquals(4, entity.GpsQuality1);
        assertEquals(-9.6, entity.heightAnomaly, 1e-6);
        assertEquals(12, gga.mCaculateSatNum);
        assertEquals("S", gga.mNthSthHemesphere);
        assertEquals("1.0", gga.mDiffTime);
    }

    @Test
    public void wrongChecksumIsRefused() {
        // Both a changed checksum and changed data under the old checksum are refused. entity
        // still being null shows that a refused frame triggers no notification.
        assertFalse(parser.parserFrame(frame(GGA.replace("*68", "*69"))));
        assertFalse(parser.parserFrame(frame(GGA.replace("45.3", "46.3"))));
        assertNull(entity);
    }

    @Test
    public void gsvAndVtgFields() {
        // One message of one, listing 2 satellites: PRN 05 at elevation 45, azimuth 120, SNR 40,
        // and PRN 12 at elevation 30, azimuth 200 with the SNR left empty; mMap is keyed by the
        // PRN as an int.
        assertTrue(parser.parserFrame(frame("$GPGSV,1,1,02,05,45,120,40,12,30,200,*7A")));
        assertEquals(2, gsv.mSeenSatNum);
        assertEquals(40, gsv.mMap.get(5).getSnrL1());
        assertEquals(200f, gsv.mMap.get(12).getAzimath(), 0f);
        // An empty SNR counts as 0.
        assertEquals(0, gsv.mMap.get(12).getSnrL1());

        // The speed compared is the km/h field (010.2, K), not the knots field 005.5.
        assertTrue(parser.parserFrame(frame("$GPVTG,054.7,T,034.4,M,005.5,N,010.2,K,A*25")));
        assertEquals(10.2f, vtg.mSpeed, 1e-4f);
    }
}
