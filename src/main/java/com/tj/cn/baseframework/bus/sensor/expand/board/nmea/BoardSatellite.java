package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * A satellite in view as BoardStatus keeps it: constellation tag, PRN, and the elevation
 * (degrees) of its last GSV entry.
 */
public class BoardSatellite {
    private String type;
    private int prn;
    private float elevation;

    public BoardSatellite(String type, int prn) {
        this.type = type;
        this.prn = prn;
    }

    public void setStatus(float elevation, float azimuth, float snr) {
        this.elevation = elevation;
    }

    public String getType() {
        return type;
    }

    public int getPrn() {
        return prn;
    }

    public float getElevation() {
        return elevation;
    }
}
