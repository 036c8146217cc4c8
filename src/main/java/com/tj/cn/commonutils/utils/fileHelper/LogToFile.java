/*
 * Sends each log message to Android logcat and, once init has set a directory, also appends it to
 * an hourly log file there. Each call builds the file name and line under a shared lock. It then
 * opens the file in append mode, writes one line and closes it, so no stream stays open between
 * calls. Calls made before init reach logcat only.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件记录日志
 * 记录错误日志，已创建便于查找错误原因的方法。
 */
public class LogToFile {

    private static final String TAG = "LogToFile";
    /**
     * Null until init; writeToFile checks it and skips file output while it is null.
     */
    private static String logPath = null;
    private static final char VERBOSE = 'v';
    private static final char DEBUG = 'd';
    private static final char INFO = 'i';
    private static final char WARN = 'w';
    private static final char ERROR = 'e';
    /**
     * The name ends in the hour, so all messages within one hour share a file and the next hour
     * starts a new one.
     */
    private static final SimpleDateFormat fileFormat = new SimpleDateFormat(
            "yyyy-MM-dd_HH", Locale.SIMPLIFIED_CHINESE);// 日志名格式
    private static final SimpleDateFormat dateformat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);// 日志log中的时间格式
    private static final boolean DEBUG_FLAG = true;

    // 同步锁
    private static Object mLock = new Object();

    /**
     * Sets the directory to path plus /Log and creates it if needed; this must run before any
     * message goes to a file. Calling it again sends later messages to the new directory.
     */
    public static void init(Context context, String path) {
        // 初始化日志目录
        logPath = path + "/Log";

        File dir = new File(logPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return;
    }

    public static void v(String tag, String msg) {
            // "" + msg turns a null msg into the text null for logcat.
            Log.v(tag, "" + msg);
            writeToFile(VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
            Log.d(tag, "" + msg);
            writeToFile(DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
            Log.i(tag, "" + msg);
            writeToFile(INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
            Log.w(tag, "" + msg);
            writeToFile(WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
            Log.e(tag, "" + msg);
            // mLock guards the two SimpleDateFormat objects, which are not thread-safe. Here it is
            // held around the whole write; Java monitors are reentrant, so the nested lock inside
            // writeToFile does not block.
            synchronized (mLock) {
                writeToFile(ERROR, tag, msg);
            }
    }


    /**
     * 日志写到文件
     */
    private static void writeToFile(char type, String tag, String msg) {

        if (logPath == null) {
            Log.e(TAG, "未初始化LogToFile");
            return;
        }

        Date nowDate = new Date();
        String fileName;
        String log;
        synchronized (mLock) {
            fileName = logPath + "/" + "log_" + fileFormat.format(nowDate) + ".log";
            // Line form: time, level letter, tag, colon, message, newline, so an error from tag
            // Net reads the yyyy-MM-dd HH:mm:ss time, then e Net:timeout.
            log = dateformat.format(nowDate) + " " + type + " " + tag + ":" + msg + "\n";
        }

        BufferedWriter bwriter = null;
        try {
            // The file is created on the first write in each new hour.
            FileOutputStream outStream = new FileOutputStream(fileName, true);
            bwriter = new BufferedWriter(new OutputStreamWriter(outStream));

            bwriter.write(log);
            // The buffered text reaches the file when bwriter.close() in finally flushes it. On
            // failure a stack trace is printed, and the message still went to logcat.
            outStream.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bwriter != null) {
                try {
                    bwriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
