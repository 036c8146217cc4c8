/*
 * Installs one process-wide handler for uncaught exceptions. init stores the context and restart
 * choice, remembers the previous default handler and registers itself. On a crash the stack trace
 * is logged. Then either a restart of the chosen activity is scheduled and the process is killed,
 * or the remembered handler takes over.
 */
package com.tj.cn.commonutils.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把崩溃写入日志；需要重启时 1 秒后重新打开指定的界面并结束当前进程，
 * 否则交给系统默认的处理。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /**
     * Nested holder, so the single instance is created on the first getInstance call; JVM class
     * initialization makes that creation thread-safe.
     */
    private static class LazyHolder {
        static CrashHandler instance = new CrashHandler();
    }

    public static CrashHandler getInstance() {
        return LazyHolder.instance;
    }

    private Context mContext;
    private boolean isRestart;
    private Class<?> restartActivity;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    /**
     * @param context         应用 Context
     * @param isRestart       崩溃后是否重启
     * @param restartActivity 重启时打开的界面
     */
    public void init(Context context, boolean isRestart, Class<?> restartActivity) {
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.isRestart = isRestart;
        this.restartActivity = restartActivity;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skips remembering itself when init runs again; otherwise the fallback would call back
        // into this handler without end.
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        LogToFile.e(TAG, "线程 " + thread.getName() + " 崩溃：" + sw.toString());

        if (isRestart && restartActivity != null && mContext != null) {
            try {
                Intent intent = new Intent(mContext, restartActivity);
                // Starts the activity in a fresh task and clears any old one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pending = PendingIntent.getActivity(mContext, 0, intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                if (alarm != null) {
                    // Fires one second after the crash by the uptime clock, without waking the
                    // device.
                    alarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, pending);
                }
            } catch (Exception e) {
                Log.e(TAG, "restart:" + e.getMessage());
            }
            // Reached even if scheduling failed. The remembered handler is never called on this
            // path.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } else if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
