/*
 * Reads a named class's declared field, private ones included, from a given object by reflection,
 * through one lazily created shared instance; failures are logged and give null.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * 反射的封装类
 */

public class ReflectHelper<T> {
    private static final String TAG = "ReflectHelper";

    private static class LazyHolder {
        static ReflectHelper instance = new ReflectHelper();
    }

    public static ReflectHelper getIntance() {
        return LazyHolder.instance;
    }

    // 获取私有变量
    public T getField(String className, String fieldName, T object) {
        try {
            Class<?> classObject = Class.forName(className);
            // Finds only fields declared on that class itself, not inherited ones.
            Field field = classObject.getDeclaredField(fieldName);
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (Exception ex) {
            Log.e(TAG, ""+ex.getMessage());
        }
        return null;
    }
}
