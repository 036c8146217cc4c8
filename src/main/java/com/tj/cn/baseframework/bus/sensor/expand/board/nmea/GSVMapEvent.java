package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import java.util.HashMap;

/**
 * The satellites of one complete GSV group, keyed by PRN, with the number in view that the group
 * announced.
 */
public class GSVMapEvent {
    public int mSeenSatNum;
    public HashMap<Integer, SatelliteEntity> mMap;

    public GSVMapEvent(int seenSatNum, HashMap<Integer, SatelliteEntity> map) {
        this.mSeenSatNum = seenSatNum;
        this.mMap = map;
    }
}
