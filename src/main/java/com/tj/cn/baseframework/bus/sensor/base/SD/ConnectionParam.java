/*
 * Holds the settings for one device connection: an address plus flags and numeric options, with
 * defaults of 10000 for sentinel time, 1000 for period, 0 for pad and serial type, and inactive
 * and unshared. The parser method turns an address of the form host:port into a DeviceConnection.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;

public class ConnectionParam {
    private String address;
    private boolean record;
    private boolean isSentinel;
    private boolean isHex;
    private int sentinelTime = 10000;
    private boolean isShared = false;

    private boolean active = false;
    private int period = 1000;
    private int padType = 0;
    private int serialType = 0;

    public ConnectionParam(String address) {
        this.address = address;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Reads the same field as isActive below.
     */
    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public int getSentinelTime() {
        return sentinelTime;
    }

    public void setSentinelTime(int sentinelTime) {
        this.sentinelTime = sentinelTime;
    }

    public boolean isSentinel() {
        return isSentinel;
    }

    public void setSentinel(boolean sentinel) {
        isSentinel = sentinel;
    }

    public boolean isHex() {
        return isHex;
    }

    public void setHex(boolean hex) {
        isHex = hex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    public boolean isActive() {
        return active;
    }

    public int getPadType() {
        return padType;
    }

    public void setPadType(int padType) {
        this.padType = padType;
    }

    public int getSerialType() {
        return serialType;
    }

    public void setSerialType(int serialType) {
        this.serialType = serialType;
    }

    @Override
    public String toString() {
        // Reports only address and record, on two lines.
        return "Address:" + getAddress() + "\nRecord:" + isRecord();
    }

    public DeviceConnection parser() {
        String[] config = getAddress().split(":");
        // With no colon, or more than one (such as an IPv6 literal), there are not exactly two
        // parts, so null is returned and callers must check for it.
        if (config.length != 2) {
            return null;
        }
        String ip = config[0];
        // A non-numeric port throws NumberFormatException. Otherwise the parsed int is passed on
        // as it is.
        int port = Integer.parseInt(config[1]);

        return new DeviceConnection(ip, port);
    }
}
