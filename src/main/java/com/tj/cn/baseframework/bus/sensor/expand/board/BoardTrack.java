/*
 * A plain value object for one converted board fix. Every field is a primitive with a getter and a
 * setter, and each stays at zero until the converter writes it. clone gives an independent copy
 * because no field holds a reference.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

/**
 * One board fix after conversion: plane coordinates x/y/h of GPS1 and GPS2 (GPS2 only when the
 * directional antenna has data), heading, the raw GPS1 latitude/longitude/altitude, fix qualities
 * and the satellite count.
 */
public class BoardTrack implements Cloneable {
    /**
     * This class only stores the plane coordinates, so their units and axes are whatever the
     * converter writes into them.
     */
    private double x1;
    private double y1;
    private double h1;
    private double x2;
    /**
     * Numeric fields default to 0 in Java, so an unset value looks like a real zero, e.g. a fix
     * without GPS2 data reports x2, y2 and h2 as 0.
     */
    private double y2;
    private double h2;
    private double angle;
    private double lat1;
    private double lng1;
    private double lat2;
    private double lng2;
    private double altGps;
    /**
     * Copied as given; nothing in this class fixes its unit or time base.
     */
    private long timestamp;
    private int gpsQualitylnd1;
    private int gpsQualitylnd2;
    private int satelliteNumb;
    private double speed;
    /**
     * degreeX and degreeY are floats while the other measures are doubles, so a double must be
     * cast before it is stored here.
     */
    private float degreeX;
    private float degreeY;

    public double getX1() {
        return x1;
    }

    public void setX1(double x1) {
        this.x1 = x1;
    }

    public double getY1() {
        return y1;
    }

    public void setY1(double y1) {
        this.y1 = y1;
    }

    public double getH1() {
        return h1;
    }

    public void setH1(double h1) {
        this.h1 = h1;
    }

    public double getX2() {
        return x2;
    }

    public void setX2(double x2) {
        this.x2 = x2;
    }

    public double getY2() {
        return y2;
    }

    public void setY2(double y2) {
        this.y2 = y2;
    }

    public double getH2() {
        return h2;
    }

    public void setH2(double h2) {
        this.h2 = h2;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public double getLat1() {
        return lat1;
    }

    public void setLat1(double lat1) {
        this.lat1 = lat1;
    }

    public double getLng1() {
        return lng1;
    }

    public void setLng1(double lng1) {
        this.lng1 = lng1;
    }

    public double getLat2() {
        return lat2;
    }

    public void setLat2(double lat2) {
        this.lat2 = lat2;
    }

    public double getLng2() {
        return lng2;
    }

    public void setLng2(double lng2) {
        this.lng2 = lng2;
    }

    public double getAltGps() {
        return altGps;
    }

    public void setAltGps(double altGps) {
        this.altGps = altGps;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getGpsQualitylnd1() {
        return gpsQualitylnd1;
    }

    public void setGpsQualitylnd1(int gpsQualitylnd1) {
        this.gpsQualitylnd1 = gpsQualitylnd1;
    }

    public int getGpsQualitylnd2() {
        return gpsQualitylnd2;
    }

    public void setGpsQualitylnd2(int gpsQualitylnd2) {
        this.gpsQualitylnd2 = gpsQualitylnd2;
    }

    public int getSatelliteNumb() {
        return satelliteNumb;
    }

    public void setSatelliteNumb(int satelliteNumb) {
        this.satelliteNumb = satelliteNumb;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public float getDegreeX() {
        return degreeX;
    }

    public void setDegreeX(float degreeX) {
        this.degreeX = degreeX;
    }

    public float getDegreeY() {
        return degreeY;
    }

    public void setDegreeY(float degreeY) {
        this.degreeY = degreeY;
    }

    /**
     * A field-by-field copy, so an observer can keep a fix while the board sends the next one.
     */
    @Override
    public BoardTrack clone() {
        // Object.clone copies every primitive field into a new object of the same runtime class,
        // so later changes to either copy never reach the other.
        try {
            return (BoardTrack) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable and Object.clone therefore does
            // not throw here.
            throw new AssertionError(e);
        }
    }
}
