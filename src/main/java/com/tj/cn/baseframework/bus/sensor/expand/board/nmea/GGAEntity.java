package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * The values of one fixed GGA sentence, as shown on the satellite screen.
 */
public class GGAEntity {
    public double mLatitude;
    public double mLongitude;
    public String mNthSthHemesphere;
    public String mWstEstHemesphere;
    /**
     * GGA fix quality, an index of GpsEnum.Gps1PositionType.
     */
    public int mGpsStatus;
    /**
     * Satellites in view.
     */
    public int mNbsat;
    public double mHeight;
    /**
     * Age of the differential data in seconds, as sent.
     */
    public String mDiffTime;
    public float mPDOP;
    /**
     * Satellites used in the solution.
     */
    public int mCaculateSatNum;

    public GGAEntity(double latitude, double longitude, String nthSthHemesphere, String wstEstHemesphere,
                     int gpsStatus, int nbsat, double height, String diffTime, float pdop, int caculateSatNum) {
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mNthSthHemesphere = nthSthHemesphere;
        this.mWstEstHemesphere = wstEstHemesphere;
        this.mGpsStatus = gpsStatus;
        this.mNbsat = nbsat;
        this.mHeight = height;
        this.mDiffTime = diffTime;
        this.mPDOP = pdop;
        this.mCaculateSatNum = caculateSatNum;
    }
}
