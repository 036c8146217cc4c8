/*
 * Converts pixel sizes to sp using a cached scaled density.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;

/**
 * 屏幕单位换算，init 后按当前屏幕的字体缩放密度换算
 */
public class ScreenConvertUtils {

    /**
     * Stays 1 until init, so px2sp returns px unchanged; with a density of 3, 30px gives 10.
     */
    private static float scaledDensity = 1f;

    public static void init(Context context) {
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * 像素转 sp
     */
    public static float px2sp(float px) {
        return px / scaledDensity;
    }
}
