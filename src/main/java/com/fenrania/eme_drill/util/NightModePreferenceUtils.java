/*
 * Keeps a single night-mode flag in the private "app_preferences" SharedPreferences file, with a
 * setter, a getter, and a clear that removes the key.
 */
package com.fenrania.eme_drill.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 夜间模式偏好设置工具类
 * 用于保存和获取用户的夜间模式设置
 */
public class NightModePreferenceUtils {
    private static final String PREF_NAME = "app_preferences";
    private static final String KEY_NIGHT_MODE = "night_mode_enabled";

    /**
     * 获取SharedPreferences实例
     */
    private static SharedPreferences getPreferences(Context context) {
        // The application context makes every caller read and write the same preferences file.
        return context.getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 设置夜间模式开关状态
     */
    public static void setNightModeEnabled(Context context, boolean enabled) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(KEY_NIGHT_MODE, enabled);
        // 使用 commit() 同步保存，确保数据立即持久化
        editor.commit();
    }

    /**
     * 获取夜间模式开关状态
     */
    public static boolean isNightModeEnabled(Context context) {
        // When the key is absent, including after clearNightModeSetting, this returns false.
        return getPreferences(context).getBoolean(KEY_NIGHT_MODE, false);
    }

    /**
     * 清除夜间模式设置
     */
    public static void clearNightModeSetting(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.remove(KEY_NIGHT_MODE);
        // As in the setter, commit blocks until the removal is written.
        editor.commit();
    }
}
