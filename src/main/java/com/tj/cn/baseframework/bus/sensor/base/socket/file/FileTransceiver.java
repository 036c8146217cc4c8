/*
 * FileTransceiver reads a text file line by line on a background thread and appends bytes to it
 * from callers. run opens a read stream and an append stream and fires onConnect. It then delivers
 * each line to onReceive, sleeping interval milliseconds after each, and at end of file reopens
 * both streams to start again from the first line, replaying the content until stop clears the
 * flag. send is synchronized with the stream swap in run, and write failures are counted until,
 * past MAX_ERROR, the transceiver stops itself.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.file;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 文件角色
 */
public abstract class FileTransceiver implements Runnable {
    private static final String TAG = "FileTransceiver";

    private String fileName;
    private int interval;
    private FileInputStream fis;
    private FileOutputStream fos;

    /**
     * The flag is volatile so the reading thread sees the value stop writes.
     */
    private volatile boolean runFlag;  // 运行标志

    /**
     * This counts failed writes; successes do not reset it, and only a triggered stop does.
     */
    private AtomicInteger error = new AtomicInteger(0);// 累计错误
    private static final int MAX_ERROR = 60;

    /**
     * The try holds only assignments; nothing here touches the file.
     */
    public FileTransceiver(String fileName, int interval) {
        try {
            this.fileName = fileName;
            this.interval = interval;
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
    }

    /**
     * 接收线程
     */
    @Override
    public void run() {
        try {
            // 打开数据源
            File file = new File(fileName);
            // A missing file throws FileNotFoundException into the outer catch, which reports
            // onError and onDisconnect without onConnect.
            fis = new FileInputStream(file);
            fos = new FileOutputStream(file, true);

            // 读取
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            // 写入
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
            onConnect();

            String line = br.readLine();
            // If the file is empty, the first line is null, so the loop never runs and the thread
            // ends with no further callback.
            while (line != null) {
                // The flag is checked before each line, so stop takes effect after at most one
                // more line and one sleep.
                if (!runFlag) break;

                try {
                    onReceive(line);
                    line = br.readLine();
                    if (line == null) {
                        // 重新读取
                        br.close();
                        fis = new FileInputStream(file);
                        // Swapped under the lock that send holds, so a write never meets a
                        // closing stream.
                        synchronized (this) {
                            FileOutputStream oldFos = fos;
                            fos = new FileOutputStream(file, true);
                            oldFos.close();
                        }
                        br = new BufferedReader(new InputStreamReader(fis));
                        line = br.readLine();
                    }
                } catch (Exception e) {
                    onError("接收错误");
                } finally {
                    // The sleep also follows errors; an interrupt here leaves the loop for the
                    // outer catch, which reports an open failure and onDisconnect.
                    Thread.sleep(interval);// 时间间隔
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Start:" + ex.getMessage());
            onError("打开失败");
            onDisconnect();
        }
    }

    /**
     * 启动方法
     */
    public void start() {
        runFlag = true;
        new Thread(this).start();
    }

    /**
     * 停止方法
     */
    public void stop() {
        try {
            // onDisconnect fires in finally even when closing a stream fails.
            runFlag = false;
            if (fis != null) {
                fis.close();
            }
            if (fos != null) {
                fos.close();
            }
        } catch (Exception e) {
            onError("停止失败");
        } finally {
            onDisconnect();
        }
    }

    /**
     * 发送方法
     *
     * @param bytes 要发送的字节数组
     */
    public synchronized boolean send(byte[] bytes) {
        if (fos != null) {
            try {
                // Each write is flushed at once, so the reading loop can see it on a later pass.
                fos.write(bytes);
                fos.flush();
                return true;
            } catch (Exception e) {
                judgeError();
                Log.e(TAG, "send Exception:" + e.getMessage());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 判断异常
     */
    private void judgeError() {
        // The check is strictly greater than, so the 61st failure since the last reset stops the
        // transceiver.
        if (error.incrementAndGet() > MAX_ERROR) {
            stop();
            error.set(0);
        }
    }

    /**
     * 连接成功
     */
    public abstract void onConnect();

    /**
     * 断开连接
     */
    public abstract void onDisconnect();

    /**
     * 异常时调用
     *
     * @param error 错误消息
     */
    public abstract void onError(String error);

    /**
     * 接收的数据
     *
     * @param value 接收的数据
     */
    public abstract void onReceive(String value);
}
