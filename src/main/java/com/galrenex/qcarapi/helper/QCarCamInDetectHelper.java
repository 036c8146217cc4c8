/*
 * Polls camera input status on a background thread and reports each input's state to one callback.
 * Callers add InputParam entries and then start the thread. Each pass asks every entry that has a
 * camera to fill the shared status array, and forwards each input's result along with the camera's
 * CSI number. stopDetectThread clears the running flag and joins the thread.
 */
package com.galrenex.qcarapi.helper;

import com.galrenex.qcarapi.cb.IQCarCamInStatusCB;
import com.galrenex.qcarapi.stream.QCarCamera;

import java.util.Vector;

/**
 * 探针检测工具
 */
public class QCarCamInDetectHelper {
    public static final String TAG = "QCarDetectCamInsert";

    public static QCarCamInDetectHelper objDetectCamInst = null; //单例对象句柄

    public IQCarCamInStatusCB detectCallback; //回调函数地址

    public Thread detectThread = null;

    public volatile boolean isRuning = false;

    public boolean status[] = new boolean[4];

    public Vector<InputParam> inputParamVector = new Vector();

    public QCarCamInDetectHelper(IQCarCamInStatusCB callback) {
        registerQCDetectCallback(callback);
    }

    /**
     * One camera to poll: inputNum is how many status slots it reports, and detectTime is its
     * share of the polling interval in milliseconds.
     */
    public static class InputParam {
        public QCarCamera qCarCamera;
        public int inputNum = 0;//多路输入时配置
        public int detectTime = 500;
    }

    /**
     * Only the first call's callback is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized QCarCamInDetectHelper getInstance(IQCarCamInStatusCB callback) {
        if (objDetectCamInst == null) {
            objDetectCamInst = new QCarCamInDetectHelper(callback);
        }
        return objDetectCamInst;
    }

    private void registerQCDetectCallback(IQCarCamInStatusCB cb) {
        detectCallback = cb;
    }

    public void clearInputParam() {
        inputParamVector.clear();
    }

    public void setInputParam(InputParam input) {
        inputParamVector.add(input);
    }

    /**
     * 启动线程
     */
    public void startDetectThread() {
        detectThread = new Thread(new Runnable() {
            int sleepInterval = 0;
            int detectResult = 0;

            @Override
            public void run() {
                for (InputParam param : inputParamVector) {
                    if (param.qCarCamera != null) {
                        sleepInterval = sleepInterval + param.detectTime;
                    }
                }
                // Sums the detect times of entries that have a camera but divides by the count of
                // all entries, e.g. 500 and 300 give 400 ms, while adding a third entry without a
                // camera gives 800/3 = 266; the vector must not be empty when the thread starts.
                sleepInterval = sleepInterval / inputParamVector.size();
                while (isRuning) {
                    for (InputParam param : inputParamVector) {
                        if (param.qCarCamera != null) {
                            detectResult = param.qCarCamera.detectCamInputStatus(status, param.inputNum);
                            for (int i = 0; i < param.inputNum; i++) {
                                // A negative result marks every input of that camera as
                                // disconnected before the callback sees it.
                                if (detectResult < 0) { //当camera探针输入异常断开，状态置位为false
                                    status[i] = false;
                                }
                                detectCallback.statusCB(param.qCarCamera.getCsiNum(), i, detectResult, status[i]);
                            }
                        }
                    }
                    try {
                        //按平均探测间隔轮询
                        Thread.sleep(sleepInterval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        isRuning = true;
        detectThread.start();
    }

    public void stopDetectThread() {
        if (!isRuning) {
            return;
        } else {
            isRuning = false;
        }
        try {
            detectThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
