package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.location.Location;
import android.location.LocationProvider;

/**
 * Position provider fed by the NMEA parsers. It keeps the provider status in the
 * android.location.LocationProvider values (1 TEMPORARILY_UNAVAILABLE = no fix, 2 AVAILABLE =
 * fix) and the last fix.
 */
public class locationProvider {
    private int status = LocationProvider.OUT_OF_SERVICE;
    private long statusTime;
    private Location lastFix;

    public synchronized boolean isMockStatus(int status) {
        return this.status == status;
    }

    public synchronized void notifyStatusChanged(int status, long updateTime) {
        this.status = status;
        this.statusTime = updateTime;
    }

    public synchronized void notifyFix(Location location) {
        this.lastFix = new Location(location);
    }
}
