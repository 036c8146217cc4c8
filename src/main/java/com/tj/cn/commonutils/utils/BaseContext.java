/*
 * Holds one application Context in a static field that init sets.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;

/**
 * 保存应用的 Context，供没有 Context 的地方取资源、建客户端
 */
public class BaseContext {

    /**
     * Null until init is called.
     */
    private static Context appContext;

    /**
     * 在 Application.onCreate 中调用，保存的是 ApplicationContext
     */
    public static void init(Context context) {
        // Falls back to the given context when it has no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
