/*
 * Keeps a process-wide stack of open activities so code can reach the newest one, close one, close
 * all but one class, or close everything and exit. init must run once before getInstance, which
 * throws otherwise, and the private constructor creates the shared static stack. Activities push
 * themselves on creation, endActivity finishes and removes an entry, and finishAll keeps ending
 * the top entry until the stack is empty. Each push and each endActivity call logs the stack
 * contents.
 */
package com.fenrania.eme_drill.app;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 功能：Activity管理栈
 * <p>
 */
public class ActivityManager {
    private static final String TAG = "ActivityManager";
    /**
     * Static, but only created by the constructor, so it stays null until init has run.
     */
    private static Stack<Activity> stack = null;
    private static ActivityManager instance = null;

    /**
     * 得到ActivityManager实例
     *
     * @return 返回ActivityManager实例
     */
    public static ActivityManager getInstance() {
        // Fails instead of creating lazily, so the application must call init before any activity
        // pushes itself.
        if (instance == null)
            throw new IllegalStateException("ActivityManager need init");
        return instance;
    }

    /**
     * 初始化ActivityManager实例
     */
    public synchronized static void init() {
        if (instance == null)
            instance = new ActivityManager();
    }

    private ActivityManager() {
        stack = new Stack<>();
    }

    /**
     * 活动入栈
     *
     * @param activity 活动
     */
    public void pushStack(Activity activity) {
        // Appends at the end, so the last element is always the newest push, which currentActivity
        // returns.
        stack.add(activity);
        show();
    }

    /**
     * 显示栈内活动列表
     */
    private void show() {
        StringBuilder strbuilder = new StringBuilder();
        strbuilder.append("\n")
                .append("当前栈内:").append("\n")
                .append("-------------------").append("\n");
        for (Activity activity : stack) {
            strbuilder.append(activity.getLocalClassName()).append("\n");
        }
        strbuilder.append("-------------------").append("\n");

        Log.i(TAG, strbuilder.toString());
    }

    /**
     * 关闭当前活动
     *
     * @param activity 活动
     */
    public void endActivity(Activity activity) {
        try {
            // A null argument or an empty stack returns early; the finally block still logs the
            // stack.
            if (activity == null || stack.isEmpty()) {
                return;
            }
            activity.finish();
            stack.remove(activity);
        } catch (Exception ex) {
            Log.e(TAG, "endActivity:" + ex.getMessage());
        } finally {
            show();
        }
    }

    /**
     * 关闭除指定类以外的所有活动
     *
     * @param cls 保留的活动类
     */
    public void endClass(Class<?> cls) {
        // Finishes each non-matching activity without removing it from the stack; the match is on
        // the exact class, so subclasses of cls are finished too.
        for (Activity activity : stack) {
            if (!cls.equals(activity.getClass())) {
                activity.finish();
            }
        }
    }

    /**
     * 当前活动
     *
     * @return 活动
     */
    public Activity currentActivity() {
        Activity activity;
        if (!stack.isEmpty()) {
            activity = stack.lastElement();
        } else {
            activity = null;
        }

        return activity;
    }

    /**
     * 关闭所有活动
     */
    public void finishAll() {
        // Each pass ends the top entry, so activities close newest first.
        while (!stack.isEmpty()) {
            Activity activity = currentActivity();
            endActivity(activity);
        }
    }

    /**
     * 出栈除指定类以外的所有活动
     *
     * @param cls 保留的活动类
     */
    public void popClsActivity(Class<?> cls) {
        // 遍历副本，endActivity会从栈中移除元素
        for (Activity activity : new ArrayList<>(stack)) {
            if (!activity.getClass().equals(cls)) {
                endActivity(activity);
            }
        }
    }

    /**
     * 程序退出,关闭所有activity并退出
     */
    public void AppExit(Context context) {
        try {
            finishAll();
            System.exit(0);
        } catch (Exception ex) {
            Log.e(TAG, "AppExit:" + ex.getMessage());
        }
    }
}
