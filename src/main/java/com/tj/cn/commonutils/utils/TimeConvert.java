/*
 * Formats millisecond values as text, classifies them as day or night, and reads the current time
 * from a web server's response header. SimpleDateFormat is not thread-safe, and the three
 * getXxxToString methods share static instances, so those methods are synchronized on the class.
 */
package com.tj.cn.commonutils.utils;

import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间换算工具
 */

public class TimeConvert {

    private static final String TAG = "TimeConvert";

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
            Locale.SIMPLIFIED_CHINESE);//设置日期格式
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.SIMPLIFIED_CHINESE);//设置日期格式
    private static final SimpleDateFormat hmsFormat = new SimpleDateFormat("HH:mm:ss",
            Locale.SIMPLIFIED_CHINESE);//设置日期格式
    //毫秒转化日期
    public static synchronized String getDateToString(long milSecond) {
        Date date = new Date(milSecond);
        return dateFormat.format(date);
    }

    public static synchronized String getTimeToString(long milSecond) {
        Date date = new Date(milSecond);
        return timeFormat.format(date);
    }

    public static synchronized String getHMSTimeToString(long milSecond) {
        // Values below one second return zeros. Anything else is formatted as a clock time in the
        // default time zone, not as a duration, so 5000 ms in a zone eight hours ahead of UTC
        // gives 08:00:05.
        if(milSecond/1000 == 0)
            return "00:00:00";
        else {
            Date date = new Date(milSecond);
            return hmsFormat.format(date);
        }
    }

    /**
     * 判断是否为白天或晚上
     *
     * 返回ture 为晚上，false 为白天
     *
     */
    public static boolean isNight()  {
        int beginHour = 20;
        int endHour = 8;
        Calendar cl = Calendar.getInstance();
        int hour = cl.get(Calendar.HOUR_OF_DAY);

        // HOUR_OF_DAY runs from 0 to 23, so night means hours 20 to 23 and 0 to 8 inclusive; 08:59
        // counts as night and 09:00 as day.
        return ((hour >= beginHour && hour <= 24) ||
                (hour>=0&&hour <= endHour));
    }

    /**
     * 判断是否为白天或晚上
     *
     * 返回ture 为晚上，false 为白天
     *
     */
    public static boolean isNight(long timetamp)  {
        int beginHour = 20;
        int endHour = 8;
        Calendar cl = Calendar.getInstance();
        // The hour is read in the device's default time zone.
        cl.setTimeInMillis(timetamp);

        int hour = cl.get(Calendar.HOUR_OF_DAY);

        return ((hour >= beginHour && hour <= 24) ||
                (hour>=0&&hour <= endHour));
    }

    /**
     * calculate the time start from zero
     * @param timetemp
     * @return
     */
    public static String caculateHMSTimeToString(long timetemp){
        long second = timetemp/1000;

        // Hours do not wrap at 24. 3725000 ms gives 3725 s, hh 1, mm 2 and ss 5, printed as
        // 01:02:05, while 90000000 ms prints 25:00:00; sub-second remainders are dropped.
        int hh = (int) (second / 3600);
        int mm = (int) ((second - hh * 3600) / 60);
        int ss = (int) (second - hh * 3600 - mm * 60);

        DecimalFormat f = new DecimalFormat("00");
        String str = f.format(Integer.valueOf(hh)) + ":" +
                f.format(Integer.valueOf(mm)) + ":" +
                f.format(Integer.valueOf(ss));
        return str;
    }

    /**
     *  从网站响应头获取时间，失败时返回0
     * @return
     */
    public static long getWebsiteDatetime(){

        String webUrl = "http://www.baidu.com";
        try {
            URL url = new URL(webUrl);
            URLConnection uc = url.openConnection();
            uc.connect();
            // getDate returns 0 when the response has no Date header, so 0 signals failure both
            // here and in the catch paths.
            long ld = uc.getDate();
            Date date = new Date(ld);
            Log.d(TAG, "当前时间:" + timeFormat.format(date));
            return date.getTime();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
