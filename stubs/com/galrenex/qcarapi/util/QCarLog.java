/*
 * Stand-in for the camera vendor's SDK class com.galrenex.qcarapi.util.QCarLog (not served by any
 * registry): module-tagged logging, written to android.util.Log.
 */
package com.galrenex.qcarapi.util;

import android.util.Log;

/**
 * Sends each message to android.util.Log under a tag "QCar-" plus the module name and, unless
 * null, "-" and the given tag; an unknown module number appears as its digits.
 */
public class QCarLog {
    public static final int LOG_MODULE_APP = 0;
    public static final int LOG_MODULE_RECORDER = 1;
    public static final int LOG_MODULE_TAK_PIC = 2;
    public static final int LOG_MODULE_COLLISION = 3;

    private static final String[] MODULE_NAMES = {"APP", "RECORDER", "TAKE_PIC", "COLLISION"};

    private static String tag(int module, String tag) {
        String name = module >= 0 && module < MODULE_NAMES.length ? MODULE_NAMES[module] : String.valueOf(module);
        return "QCar-" + name + (tag == null ? "" : "-" + tag);
    }

    public static void d(int module, String tag, String msg) {
        Log.d(tag(module, tag), msg);
    }

    public static void i(int module, String tag, String msg) {
        Log.i(tag(module, tag), msg);
    }

    public static void w(int module, String tag, String msg) {
        Log.w(tag(module, tag), msg);
    }

    public static void e(int module, String tag, String msg) {
        Log.e(tag(module, tag), msg);
    }

    public static void d(int module, String msg) {
        d(module, null, msg);
    }

    public static void i(int module, String msg) {
        i(module, null, msg);
    }

    public static void w(int module, String msg) {
        w(module, null, msg);
    }

    public static void e(int module, String msg) {
        e(module, null, msg);
    }
}
