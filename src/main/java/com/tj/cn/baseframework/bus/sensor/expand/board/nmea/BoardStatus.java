/*
 * Mutable state that the NMEA parsers fill in through the setters, while the satellite map and the
 * tracked list are updated in place. getFixLocation reads the GPS1 position, time, bearing, speed
 * and HDOP back out as an Android Location. Fields start at 0, null or false, except isOpenGps2,
 * which starts at the CLOSE state of DirectionGpsStateEnum. The satellite map keeps insertion
 * order, so getSatellitesIter yields satellites in the order their PRNs were first added.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.location.Location;
import android.location.LocationManager;

import com.tj.cn.commonutils.vo.DirectionGpsStateEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Status of the GNSS receiver as the NMEA parsers build it up sentence by sentence: GPS1 position
 * and quality, GPS2 (directional antenna), heading, speed, dilution of precision and the satellites
 * in view.
 */
public class BoardStatus {
    /**
     * Factor that turns HDOP into the accuracy of the fix in metres.
     */
    private float precision;
    /**
     * Passed unchanged to Location.setTime, which takes milliseconds since the epoch.
     */
    private long timestamp;
    private String mode;
    private double latGps1;
    private double lngGps1;
    private double altGps1;
    /**
     * The hemisphere letters are only stored. getFixLocation uses latGps1 and lngGps1 as they are,
     * so those values must already carry their sign.
     */
    private String nsGps;
    private String ewGps;
    private int quality1;
    private double latGps2;
    private double lngGps2;
    private double altGps2;
    private int quality2;
    /**
     * Stays at the CLOSE state until a parser sets another state.
     */
    private int isOpenGps2 = DirectionGpsStateEnum.CLOSE.getState();
    private float heightAnomaly;
    private String diffTime;
    private float bearing;
    private float speed;
    private boolean vtg;
    private float PDOP;
    private float HDOP;
    private float VDOP;
    /**
     * Satellites used in the solution (GGA).
     */
    private int nbSat;
    /**
     * Satellites in view over all constellations (GSV).
     */
    private int numSatellites;
    /**
     * Keyed by PRN. A later satellite with the same PRN replaces the earlier one but keeps the
     * earlier one's place in the iteration order.
     */
    private final Map<Integer, BoardSatellite> satellites = new LinkedHashMap<>();
    /**
     * A plain list, so the same PRN can appear more than once until clearTrackedSatellites empties
     * it.
     */
    private final List<Integer> trackedSatellites = new ArrayList<>();

    /**
     * Only getFixLocation reads this value. With the default 0, the accuracy set on the Location
     * is 0 whenever HDOP is positive.
     */
    public void setPrecision(float precision) {
        this.precision = precision;
    }

    /**
     * The last fix as a Location of the GPS provider. Accuracy is HDOP times the precision and is
     * left unset while HDOP is unknown.
     */
    public Location getFixLocation() {
        // Builds a new Location on each call, so a caller can keep or change it without affecting
        // this status.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latGps1);
        location.setLongitude(lngGps1);
        location.setAltitude(altGps1);
        location.setTime(timestamp);
        location.setBearing(bearing);
        // Divides by 3.6 to turn km/h into the metres per second a Location takes, e.g. 36 km/h
        // gives 10 m/s.
        location.setSpeed(speed / 3.6f);
        // HDOP stays 0 until a setter gives it a value, so accuracy is left unset and hasAccuracy
        // is false. For example, HDOP 1.2 with precision 5 gives an accuracy of 6 m.
        if (HDOP > 0) {
            location.setAccuracy(HDOP * precision);
        }
        return location;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setFixTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public double getLatGps1() {
        return latGps1;
    }

    public void setLatGps1(double latGps1) {
        this.latGps1 = latGps1;
    }

    public double getLngGps1() {
        return lngGps1;
    }

    public void setLngGps1(double lngGps1) {
        this.lngGps1 = lngGps1;
    }

    public double getAltGps1() {
        return altGps1;
    }

    public void setAltGps1(double altGps1) {
        this.altGps1 = altGps1;
    }

    public String getNsGps() {
        return nsGps;
    }

    public void setNsGps(String nsGps) {
        this.nsGps = nsGps;
    }

    public String getEwGps() {
        return ewGps;
    }

    public void setEwGps(String ewGps) {
        this.ewGps = ewGps;
    }

    public int getQuality1() {
        return quality1;
    }

    public void setQuality1(int quality1) {
        this.quality1 = quality1;
    }

    public double getLatGps2() {
        return latGps2;
    }

    public void setLatGps2(double latGps2) {
        this.latGps2 = latGps2;
    }

    public double getLngGps2() {
        return lngGps2;
    }

    public void setLngGps2(double lngGps2) {
        this.lngGps2 = lngGps2;
    }

    public double getAltGps2() {
        return altGps2;
    }

    public void setAltGps2(double altGps2) {
        this.altGps2 = altGps2;
    }

    public int getQuality2() {
        return quality2;
    }

    public void setQuality2(int quality2) {
        this.quality2 = quality2;
    }

    public int getIsOpenGps2() {
        return isOpenGps2;
    }

    public void setIsOpenGps2(int isOpenGps2) {
        this.isOpenGps2 = isOpenGps2;
    }

    public float getHeightAnomaly() {
        return heightAnomaly;
    }

    public void setHeightAnomaly(float heightAnomaly) {
        this.heightAnomaly = heightAnomaly;
    }

    public String getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(String diffTime) {
        this.diffTime = diffTime;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setVtg(boolean vtg) {
        this.vtg = vtg;
    }

    public float getPDOP() {
        return PDOP;
    }

    public void setPDOP(float PDOP) {
        this.PDOP = PDOP;
    }

    public void setHDOP(float HDOP) {
        this.HDOP = HDOP;
    }

    public void setVDOP(float VDOP) {
        this.VDOP = VDOP;
    }

    public int getNbSat() {
        return nbSat;
    }

    public void setNbSat(int nbSat) {
        this.nbSat = nbSat;
    }

    public int getNumSatellites() {
        return numSatellites;
    }

    public void setNumSatellites(int numSatellites) {
        this.numSatellites = numSatellites;
    }

    public void addNumSatellites(int numSatellites) {
        // Adds rather than replaces, so a caller summing counts over several constellations must
        // first reset with setNumSatellites(0). For example, 8 GPS then 6 GLONASS gives 14.
        this.numSatellites += numSatellites;
    }

    /**
     * Adds the satellite or replaces the one with the same PRN.
     */
    public void addSatellite(BoardSatellite satellite) {
        satellites.put(satellite.getPrn(), satellite);
    }

    /**
     * Drops every satellite whose PRN is not in the active list.
     */
    public void clearSatellitesList(List<Integer> active) {
        // retainAll on the key set removes the entries from the map itself, so an empty active
        // list empties the map.
        satellites.keySet().retainAll(active);
    }

    public Iterator<Map.Entry<Integer, BoardSatellite>> getSatellitesIter() {
        // The iterator runs over the live map. Its remove deletes that satellite, and adding a new
        // PRN during iteration makes the next step throw ConcurrentModificationException.
        return satellites.entrySet().iterator();
    }

    public void addTrackedSatellites(int prn) {
        trackedSatellites.add(prn);
    }

    public void clearTrackedSatellites() {
        trackedSatellites.clear();
    }
}
