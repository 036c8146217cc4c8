/*
 * Recording front end that links a QRecorderCore to a VideoRecorder muxer. The constructor creates
 * both and gives the muxer to the core. Camera, audio and encoder parameter setters then forward
 * to the core, while lock mode, file segmentation and the path callback go to the muxer. The start
 * and stop methods drive the core's plain, sub and merge recording modes, and the full and merge
 * stops also stop the muxer.
 */
package com.galrenex.qcarapi.recorder;

import app.recorder.VideoRecorder;

import android.content.Context;

import com.galrenex.qcarapi.cb.IQCarRecorderVideoPathCB;
import com.galrenex.qcarapi.cb.IQCarVideoEncoderStreamCB;
import com.galrenex.qcarapi.stream.QCarAudio;
import com.galrenex.qcarapi.stream.QCarCamera;
import com.galrenex.qcarapi.util.QCarLog;
import com.galrenex.qcarlib.recorder.QRecorderCore;

/**
 * 录像功能 API
 */
public class QCarRecorder {
    public static final String TAG = "QCarRecorder";
    /**
     * Assigned in the constructor and never reset here, so the null checks below always pass after
     * construction.
     */
    public QRecorderCore qRecorderCore = null;

    public VideoRecorder qMediaMuxer;
    /**
     * The main and sub parameters are kept here as well as in the core, but only the sub one has a
     * getter.
     */
    public QCarEncParam.EncVideoParam mainEVParam = null;
    public QCarEncParam.EncVideoParam subEVParam = null;

    public QCarRecorder(Context context) {
        qRecorderCore = new QRecorderCore();
        qMediaMuxer = new VideoRecorder(context);
        qRecorderCore.setMuxer(qMediaMuxer);
    }

    public void setQCarCamera(QCarCamera camera) {
        if (qRecorderCore != null) {
            qRecorderCore.setCamera(camera);
        }
    }

    public void setQCarAudio(QCarAudio audio) {
        if (qRecorderCore != null) {
            qRecorderCore.setAudio(audio);
        }
    }

    public void setSubEncVideoParam(QCarEncParam.EncVideoParam param){
        subEVParam = param;
        qRecorderCore.setSubVideoParam(param);
    }
    public void setMainEncVideoParam(QCarEncParam.EncVideoParam param) {
        mainEVParam = param;
        qRecorderCore.setVideoParam(param);
    }

    public void setEncAudioParam(QCarEncParam.EncAudioParam param) {
        if (qRecorderCore != null) {
            qRecorderCore.setAudioParam(param);
        }
    }

    public void setLockVideo(boolean enabled, int sec, int num){
        // The enable flag, seconds and count are forwarded unchanged to the muxer's lock mode.
        qMediaMuxer.setLockMode(enabled, sec, num);
    }

    public void setFileSegmentThreshold(int segType, int fileCutThreshold) {
        // Stream type is set before the cut threshold, and both go only to the muxer.
        qMediaMuxer.setStreamType(segType);
        qMediaMuxer.setFileCutThreshold(fileCutThreshold);
    }

    /**
     * Both the core and the muxer get the flag so their audio setting matches.
     */
    public void setAudioEnable(boolean enabled) {
        if (qRecorderCore != null) {
            qRecorderCore.setAudioEnabled(enabled);
        }
        if(qMediaMuxer != null){
            qMediaMuxer.setAudioEnabled(enabled);
        }
    }

    public void setAudioChannel(int audioChannel) {
        if (qRecorderCore != null) {
            qRecorderCore.setAudioChannel(audioChannel);
        }
    }

    public void registerEncoderStreamCB(IQCarVideoEncoderStreamCB encoderStreamCB) {
        if (qRecorderCore != null) {
            qRecorderCore.registerEncoderStreamCB(encoderStreamCB);
        }
    }
    public void registerRecorderVideoPathCB(IQCarRecorderVideoPathCB videoPathCallback){
        if(qRecorderCore != null){
            // The callback is stored on the muxer, not the core.
            qMediaMuxer.setVideoPathCallback(videoPathCallback);
        }
    }

    /**
     * Starts recording through the core's startVideoRecordingSub call.
     */
    public void startRecorder() {
        if (qRecorderCore != null) {
            qRecorderCore.startVideoRecordingSub();
        }
    }

    /**
     * Stops the core first, then the muxer, so encoding ends before the muxer is stopped.
     */
    public void stopRecorder() {
        qRecorderCore.stopVideoRecording();
        qMediaMuxer.stopMuxer();
    }

    public void startSubRecorder(){
        if(qRecorderCore != null){
            qRecorderCore.startSubRecording();
        }
    }

    public void stopSubRecorder(){
        // Stops only the core's sub recording and leaves the muxer running.
        qRecorderCore.stopSubRecording();
    }
    public QCarEncParam.EncVideoParam  getSubEncVideoParam(){
        return subEVParam;
    }
    public void startMergeRecorder(){
        if(qRecorderCore != null){
            qRecorderCore.startMergeRecording();
        }
    }

    public void stopMergeRecorder(){
        // Like stopRecorder, ends the core's merge recording and then stops the muxer.
        qRecorderCore.stopMergeRecording();
        qMediaMuxer.stopMuxer();
    }

    public void handleCollision(){//处理碰撞逻辑
        QCarLog.i(QCarLog.LOG_MODULE_COLLISION, TAG," handleCollision call");
        // A collision only logs and asks the muxer to start recording.
        qMediaMuxer.startRecording();
    }
}
