package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Field conversions for NMEA sentences. Times are UTC and returned in milliseconds since the epoch.
 */
public class BoardParserUtil {
    private static final double FEET_TO_METER = 0.3048;
    private static final double KNOT_TO_KMH = 1.852;

    /**
     * "ddmm.mmmm" and N/S to signed decimal degrees, e.g. "3723.2475","S" gives -37.387458.
     */
    public double parseNmeaLatitude(String lat, String ns) {
        double value = parseDegreeMinute(lat, 2);
        return "S".equals(ns) ? -value : value;
    }

    /**
     * "dddmm.mmmm" and E/W to signed decimal degrees, e.g. "12158.3416","W" gives -121.972360.
     */
    public double parseNmeaLongitude(String lng, String ew) {
        double value = parseDegreeMinute(lng, 3);
        return "W".equals(ew) ? -value : value;
    }

    private double parseDegreeMinute(String value, int degreeDigits) {
        if (value == null || value.isEmpty()) {
            return 0.0;
        }
        double degree = Double.parseDouble(value.substring(0, degreeDigits));
        double minute = Double.parseDouble(value.substring(degreeDigits));
        return degree + minute / 60.0;
    }

    /**
     * Altitude in metres; the unit "F" is converted from feet.
     */
    public double parseNmeaAlt(String alt, String unit) {
        if (alt == null || alt.isEmpty()) {
            return 0.0;
        }
        double value = Double.parseDouble(alt);
        if ("F".equals(unit)) {
            value *= FEET_TO_METER;
        }
        return value;
    }

    /**
     * Speed in km/h; the unit "N" is converted from knots, "K" is taken as it is.
     */
    public float parseNmeaSpeed(String speed, String unit) {
        if (speed == null || speed.isEmpty()) {
            return 0f;
        }
        double value = Double.parseDouble(speed);
        if ("N".equals(unit)) {
            value *= KNOT_TO_KMH;
        }
        return (float) value;
    }

    /**
     * An empty field gives 0.
     */
    public float parseNmeaFloat(String value) {
        if (value == null || value.isEmpty()) {
            return 0f;
        }
        return Float.parseFloat(value);
    }

    /**
     * An empty field gives 0.
     */
    public int parseNmeaInt(String value) {
        if (value == null || value.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(value);
    }

    /**
     * "hhmmss.ss" on the current UTC day. GGA, GLL and GNS carry no date.
     */
    public long parseNmeaTime(String time) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        setTime(calendar, time);
        return calendar.getTimeInMillis();
    }

    /**
     * "ddmmyy" and "hhmmss.ss" of an RMC sentence; years are taken as 20yy.
     */
    public long parseRmcDate(String date, String time) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        int day = Integer.parseInt(date.substring(0, 2));
        int month = Integer.parseInt(date.substring(2, 4));
        int year = 2000 + Integer.parseInt(date.substring(4, 6));
        calendar.set(year, month - 1, day);
        setTime(calendar, time);
        return calendar.getTimeInMillis();
    }

    private void setTime(Calendar calendar, String time) {
        int hour = Integer.parseInt(time.substring(0, 2));
        int minute = Integer.parseInt(time.substring(2, 4));
        double second = Double.parseDouble(time.substring(4));
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, (int) second);
        calendar.set(Calendar.MILLISECOND, (int) Math.round((second - (int) second) * 1000));
    }
}
