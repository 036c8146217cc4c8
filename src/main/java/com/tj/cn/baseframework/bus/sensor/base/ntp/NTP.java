package com.tj.cn.baseframework.bus.sensor.base.ntp;

/**
 * Time base of the app for timestamps, logs and the admin password. Nothing in the app
 * synchronises with a time server, so this is the device clock.
 */
public class NTP {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
