/*
 * Plain mutable holder for one satellite: each field is set and read through its own setter and
 * getter, with no range check or conversion, so values stay exactly as the caller stored them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import com.tj.cn.commonutils.vo.GpsEnum;

/**
 * One satellite of a GSV sentence: PRN, constellation, elevation and azimuth in degrees, and the
 * L1 signal-to-noise ratio in dB-Hz.
 */
public class SatelliteEntity {
    private int satPrn;
    /**
     * Stays null until setGpsType is called; nothing here gives it a default.
     */
    private GpsEnum.GpsType gpsType;
    private float elevation;
    private float azimath;
    /**
     * An int field, so a caller with a fractional SNR must convert it before setSnrL1.
     */
    private int snrL1;

    public int getSatPrn() {
        return satPrn;
    }

    public void setSatPrn(int satPrn) {
        this.satPrn = satPrn;
    }

    public GpsEnum.GpsType getGpsType() {
        return gpsType;
    }

    public void setGpsType(GpsEnum.GpsType gpsType) {
        this.gpsType = gpsType;
    }

    public float getElevation() {
        return elevation;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public float getAzimath() {
        return azimath;
    }

    public void setAzimath(float azimath) {
        this.azimath = azimath;
    }

    public int getSnrL1() {
        return snrL1;
    }

    public void setSnrL1(int snrL1) {
        this.snrL1 = snrL1;
    }
}
