/*
 * Shows short toast messages through one reused Toast once init has supplied a Context. Messages
 * that arrive within two seconds of the last one shown are dropped.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Context mContext;
    private static Toast toast;
    private static final long TOAST_MIN_INTERVAL = 2000;//自定义TOAST显示时间间隔
    private static long lastToastTime = 0;

    public static void init(Context context) {
        mContext = context;
    }

    public static void showMsg(final String msg) {
        if (mContext == null) {
            return;
        }
        if (msg != null && !msg.equals("")) {
            long currentTime = System.currentTimeMillis();
            // If the last toast was shown at 10000 ms, a call at 11500 gives 1500 < 2000, so it is
            // dropped and lastToastTime stays 10000.
            if (currentTime - lastToastTime < TOAST_MIN_INTERVAL) {
                return;
            }
            lastToastTime = currentTime;

            if (toast == null) {
                toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }
            toast.show();
        }
    }

    public static void showMsg(int res) {
        // Resolves the text through BaseContext rather than mContext, then passes the same null,
        // empty and interval checks.
        String msg = BaseContext.getAppContext().getResources().getString(res);
        showMsg(msg);
    }

}
