/*
 * Returns a device identifier: the hardware serial from Build, or, when reading it throws, the
 * Android ID, or a fresh random UUID when that ID is null.
 */
package com.fenrania.eme_drill.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备工具类，用于获取设备唯一标识
 */
public class DeviceUtil {
    
    /**
     * 获取设备唯一串号
     * @param context 上下文
     * @return 设备串号
     */
    public static String getDeviceSerial(Context context) {
        try {
            // Android 8.0以上使用Build.getSerial()获取系统级别的串号
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 需要READ_PHONE_STATE权限
                return Build.getSerial();
            }
            // Android 8.0以下使用Build.SERIAL
            return Build.SERIAL;
        } catch (SecurityException e) {
            // 如果没有权限，使用Android ID作为替代，获取不到时使用随机UUID
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A random UUID is new on every call, so in this case each call returns a different
            // value.
            return androidId != null ? androidId : UUID.randomUUID().toString();
        } catch (Exception e) {
            // 其他异常，使用Android ID作为替代，获取不到时使用随机UUID
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Any other exception gets the same fallback as the permission failure.
            return androidId != null ? androidId : UUID.randomUUID().toString();
        }
    }
}
