/*
 * Reads single calendar fields from a Date in the device's default time zone.
 */
package com.tj.cn.commonutils.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期字段（本地时区）
 */
public class DateUtil {

    /**
     * A fresh Calendar is made per call, so calls share no state.
     */
    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /**
     * 月份 1-12
     */
    public static int getMonth(Date date) {
        // Calendar months start at 0, so January gives 1.
        return calendar(date).get(Calendar.MONTH) + 1;
    }

    /**
     * 月中的日 1-31
     */
    public static int getDay(Date date) {
        return calendar(date).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 小时 0-23
     */
    public static int getHour(Date date) {
        return calendar(date).get(Calendar.HOUR_OF_DAY);
    }
}
