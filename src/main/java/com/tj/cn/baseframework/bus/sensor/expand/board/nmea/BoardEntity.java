package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * One GNSS solution as BoardParser hands it to NmeaParserCallback.nmeaNotify: GPS1 from GGA, GPS2
 * (directional antenna) from BESTPOS, heading from HDT and speed from VTG.
 */
public class BoardEntity {
    public double latGps1;
    public double lngGps1;
    public double altGps1;
    public int GpsQuality1;
    public double latGps2;
    public double lngGps2;
    public double altGps2;
    public int GpsQuality2;
    /**
     * DirectionGpsStateEnum state: OPEN when GPS2 data is present.
     */
    public int isOpenGps2;
    /**
     * GGA geoid separation, in metres.
     */
    public double heightAnomaly;
    public long timestamp;
    /**
     * Heading in degrees.
     */
    public double angle;
    /**
     * Speed in km/h.
     */
    public float speed;
    /**
     * Satellites in view over all constellations.
     */
    public int numSatellites;
}
