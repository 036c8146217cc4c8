package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * Status of the NMEA module: which sentences arrived since the last notified() and the time of the
 * last timed sentence (GGA, RMC, GLL, GNS).
 */
public class BoardState {
    private static final int GGA = 1;
    private static final int RMC = 1 << 1;
    private static final int GSA = 1 << 2;
    private static final int GSV = 1 << 3;
    private static final int VTG = 1 << 4;
    private static final int GLL = 1 << 5;
    private static final int GNS = 1 << 6;

    private int received = 0;
    private long timestamp = 0;
    /**
     * Set by the first RMC. RMC carries the date, so from then on its time is taken as the fix
     * time instead of the GGA time.
     */
    private boolean hasRMC = false;

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isHasRMC() {
        return hasRMC;
    }

    public void recvGGA(boolean fixed, long timestamp) {
        received |= GGA;
        this.timestamp = timestamp;
    }

    public void recvRMC(boolean fixed, long timestamp) {
        received |= RMC;
        hasRMC = true;
        this.timestamp = timestamp;
    }

    public void recvGLL(long timestamp) {
        received |= GLL;
        this.timestamp = timestamp;
    }

    public void recvGNS(long timestamp) {
        received |= GNS;
        this.timestamp = timestamp;
    }

    public void recvGSA() {
        received |= GSA;
    }

    public void recvGSV() {
        received |= GSV;
    }

    public void recvVTG() {
        received |= VTG;
    }

    /**
     * Starts a new cycle: the received sentences are forgotten, the time stays.
     */
    public void notified() {
        received = 0;
    }
}
