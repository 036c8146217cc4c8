/*
 * Static helpers that hide or restore the system bars through system UI visibility flags, and that
 * guess whether the device shows an on-screen navigation bar from the absence of hardware menu and
 * back keys.
 */
package com.fenrania.eme_drill.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class SystemBarHelper {
    /**
     * hide the bottom NavigationBar
     *
     * @param context 必须是activity，否则隐藏不了
     */
    @SuppressLint("NewApi")
    public static void hideNavigation(final Activity context) {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11) {
            // The layout flags let the content extend under the bars and keep its layout stable
            // while the bars hide or appear; the other flags hide both the status bar and the
            // navigation bar in immersive mode.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            context.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            WindowManager.LayoutParams params = context.getWindow().getAttributes();
            // The window attributes also receive the immersive hide-navigation flags, in addition
            // to the flags set on the decor view.
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            context.getWindow().setAttributes(params);
        }
    }

    @SuppressLint("NewApi")
    public static void hideNavigation(View v) {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11) {
            // This variant leaves out SYSTEM_UI_FLAG_FULLSCREEN, so only the navigation bar is
            // hidden and the status bar stays visible.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            v.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * show the NavigationBar
     *
     * @param v 可见的View
     */
    public static void showNavigation(View v) {
        if (Build.VERSION.SDK_INT > 11) {
            // View.VISIBLE is 0, so this clears every system UI flag on the view, including those
            // set by either hideNavigation.
            v.setSystemUiVisibility(View.VISIBLE);
        }
    }

    /**
     * check the NavigationBar is available
     *
     * @param context 当前activity，可以是全局application
     * @return true:加载虚拟Nav， false:没有虚拟Nav
     */
    public static boolean hasNavigationBar(Context context) {
        // Both start as true and ret is set only after both checks, so below API 14, or when a
        // call throws, the result stays false.
        boolean hasMenuKey = true;
        boolean hasBackKey = true;
        boolean ret = false;
        try {
            if (Build.VERSION.SDK_INT >= 14) {
                hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
                hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            }
            // 没有实体菜单键和返回键时认为有虚拟导航栏
            if (!hasMenuKey && !hasBackKey) {
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }
}
