/*
 * Sets up the application process: installs MultiDex, then on creation stores the singleton and
 * application context in static fields, initializes ActivityManager, the crash handler and the
 * screen and context helpers, and applies the stored night-mode setting. It also holds runtime
 * state read and written from elsewhere: a signal flag and the last NMEA timestamp, plus a
 * password derived from the current NTP time.
 */
package com.fenrania.eme_drill.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;

import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.CrashHandler;
import com.tj.cn.commonutils.utils.DateUtil;
import com.tj.cn.commonutils.utils.ScreenConvertUtils;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.eme_drill.BuildConfig;
import com.fenrania.eme_drill.ui.activity.MyBaseActivity;
import com.fenrania.eme_drill.ui.activity.SplashScreenActivity;
import com.fenrania.eme_drill.util.NightModePreferenceUtils;

import java.util.Date;

/**
 * 功能：全局Application
 * <p>
 */

public class BaseApp extends Application {
    private static final String TAG = "BaseApp";

    private static BaseApp instance;
    public static boolean isAdministrator = false;
    public static Context mContext;

    /**
     * 得到Application类实例
     */
    public static BaseApp getInstance() {
        return instance;
    }

    private boolean isSignal = false;
    public static MyBaseActivity activity;

    public boolean isSignal() {
        return isSignal;
    }

    //管理员密码：当前月、日、时各两位
    public String getAdminPassword() {
        // Each of the three parts is formatted to two digits with the "00" pattern and
        // concatenated; values 3, 5 and 9 give "030509".
        String retStr = DecimalConvert.numberFormat(DateUtil.getMonth(new Date(NTP.currentTimeMillis())), "00")
                + DecimalConvert.numberFormat(DateUtil.getDay(new Date(NTP.currentTimeMillis())), "00")
                + DecimalConvert.numberFormat(DateUtil.getHour(new Date(NTP.currentTimeMillis())), "00");
        return retStr;
    }

    public void setSignal(boolean signal) {
        isSignal = signal;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();

        // Must come before any activity is created, since ActivityManager.getInstance throws until
        // init has run.
        ActivityManager.init();

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(mContext, !BuildConfig.DEBUG, SplashScreenActivity.class);
        ScreenConvertUtils.init(mContext);
        BaseContext.init(mContext);
        // Runs after instance is assigned above, because getInstance supplies the context used to
        // read the preference.
        updateNightMode(NightModePreferenceUtils.isNightModeEnabled(BaseApp.getInstance()));
    }

    /**
     * 更新夜间模式
     */
    public static void updateNightMode(boolean isOpen) {
        if (isOpen){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    public long getNmeaTime() {
        return nmeaTime;
    }

    public void setNmeaTime(long timetamp) {
        this.nmeaTime = timetamp;
    }

    /**
     * Holds the time this object was constructed until setNmeaTime replaces it.
     */
    private long nmeaTime=System.currentTimeMillis();
}
