/*
 * Drives camera and audio capture into encoders and a muxer in three modes: a single camera
 * channel, a merged camera stream, and a secondary sub stream. Callers first supply the camera,
 * audio source, muxer and encoding parameters through the setters. They then call a start method,
 * which opens the capture streams, configures the encoders and launches one worker thread per
 * encoder. Each worker pulls raw data, encodes it with a timestamp relative to that thread's
 * start, and passes the output to the muxer or to a registered stream callback. The volatile
 * running flag is shared by the main video or merge thread and the audio thread, while subRunning
 * governs only the sub thread. The stop methods clear the flag, join the threads, then release the
 * encoders and close the streams.
 */
package com.galrenex.qcarlib.recorder;

import app.recorder.AudioEncoder;
import app.recorder.CameraStream;
import app.recorder.VideoRecorder;

import android.media.MediaCodec;
import android.os.SystemClock;

import com.galrenex.qcarapi.cb.IQCarVideoEncoderStreamCB;
import com.galrenex.qcarapi.recorder.QCarEncParam;
import com.galrenex.qcarapi.stream.QCarAudio;
import com.galrenex.qcarapi.stream.QCarCamera;
import com.galrenex.qcarapi.util.QCarError;
import com.galrenex.qcarapi.util.QCarLog;
import com.galrenex.qcarlib.utils.RecorderUtil;

import java.nio.ByteBuffer;

public class QRecorderCore {

    public String logTag = QRecorderCore.class.getSimpleName();

    /**
     * The start paths read these parameter objects without null checks, so the matching setter
     * must be called before the start call that uses them.
     */
    public QCarEncParam.EncVideoParam videoParam = null;
    public QCarEncParam.EncVideoParam subVideoParam = null;
    public QCarEncParam.EncAudioParam audioParam = null;

    /**
     * The single-channel and merged paths both store their encoder here and their thread in
     * videoThread, so starting one path replaces the other's references.
     */
    public CameraStream videoEncoder = null;
    public CameraStream subEncoder = null;
    public AudioEncoder audioEncoder = null;
    public boolean audioEnabled = false;
    /**
     * -1 marks the channel as unset, and startAudioStream logs an error while it holds that value.
     */
    public int audioChannel = -1;

    public QCarAudio audio = null;
    public QCarCamera camera = null;

    public VideoRecorder muxer = null;

    /**
     * Shared stop flag for the video or merge loop and the audio loop. It is volatile so that a
     * write from the stopping thread is seen by the worker loops.
     */
    public volatile boolean running = false;
    public volatile boolean subRunning = false;

    public Thread videoThread = null;
    public Thread subThread = null;
    public Thread audioThread = null;

    /**
     * A frame source with more dropped frames than this triggers a video-lost error report. The
     * field is static, so one value applies to every instance.
     */
    public static int threshold = 300;

    public IQCarVideoEncoderStreamCB encoderStreamCB = null;


    /**
     * Each worker passes its own start time, so timestamps from different threads have no common
     * origin. For example, 5,000,000 ns elapsed gives 5000 + 132 = 5132 µs.
     */
    public final long elapsedMicros(long startNanos) {
        // elapsed time since startNanos in microseconds, plus a fixed offset of 132
        return ((SystemClock.elapsedRealtimeNanos() - startNanos)) / 1000 + 132;
    }

    public void setAudio(QCarAudio audio) {
        this.audio = audio;
    }

    public void setCamera(QCarCamera camera) {
        this.camera = camera;
    }

    public void setAudioEnabled(boolean enable) {
        this.audioEnabled = enable;
    }

    public void setAudioChannel(int audioChannel) {
        this.audioChannel = audioChannel;
    }

    public void setVideoParam(QCarEncParam.EncVideoParam videoParam) {
        this.videoParam = videoParam;
    }

    public void setSubVideoParam(QCarEncParam.EncVideoParam videoParam) {
        this.subVideoParam = videoParam;
    }

    public void setMuxer(VideoRecorder muxer) {
        this.muxer = muxer;
    }

    public void setAudioParam(QCarEncParam.EncAudioParam audioParam) {
        this.audioParam = audioParam;
    }

    /**
     * Capture streams are opened before the encoders and worker threads are started. Audio is
     * opened only when it is enabled.
     */
    public void startVideoRecording() {
        startVideoStream();
        if (audioEnabled) {
            startAudioStream();
        }
        startVideoEncoder();
    }

    /**
     * Follows the same sequence as startVideoEncoder: the encoder is attached to the muxer before
     * startMuxer, and the encoder starts before its thread. The muxer is started with 1 here,
     * where the single-channel path passes 0. Audio starts after the video thread and runs on the
     * same running flag.
     */
    public final void startMergeEncoder() {
        videoEncoder = new CameraStream();
        videoEncoder.configure(videoParam);
        muxer.setStream(videoEncoder);
        muxer.startMuxer(1);
        videoEncoder.start();

        startMergeThread();

        if (audioEnabled) {
            audioEncoder = new AudioEncoder();
            audioEncoder.configure(audioParam);
            audioEncoder.start();
            startAudioThread();
        }
    }

    public void startMergeRecording() {

        startMergeStream();
        if (audioEnabled) {
            startAudioStream();
        }
        startMergeEncoder();
    }


    /**
     * Only one callback is kept, so registering again replaces it. The video and sub threads read
     * this field on every encoded frame, so it can be set before or during recording.
     */
    public void registerEncoderStreamCB(IQCarVideoEncoderStreamCB streamCB) {
        encoderStreamCB = streamCB;
    }

    /**
     * Needs setAudio and setAudioChannel to have been called first.
     */
    public final void startAudioStream() {

        if (audio == null || audioChannel == -1) {
            QCarLog.e(QCarLog.LOG_MODULE_RECORDER, logTag, " instance of QCarAudio not set or audioChannel not set, please set it before start audio stream");
        }

        audio.startAudioStream(audioChannel);
    }

    /**
     * Does nothing when no audio source has been set.
     */
    public void closeAudio() {
        if (audio != null) {
            audio.closeAudioStream(audioChannel);
        }
    }


    /**
     * The size is applied before the stream starts, and both calls use the channel from
     * videoParam.
     */
    public final void startVideoStream() {
        camera.setVideoSize(videoParam.getChannel(), videoParam.getWidth(), videoParam.getHeight());
        camera.startVideoStream(videoParam.getChannel());
    }

    /**
     * The merged stream takes only a width and height, with no channel.
     */
    public final void startMergeStream() {
        camera.setMergeStreamSize(videoParam.getWidth(), videoParam.getHeight());
        camera.startMergeStream();
    }

    /**
     * Uses subVideoParam for both the channel and the size, independently of videoParam.
     */
    public final void startSubStream() {
        camera.setSubStreamSize(subVideoParam.getChannel(), subVideoParam.getWidth(), subVideoParam.getHeight());
        camera.startSubStream(subVideoParam.getChannel());
    }

    public final void startAudioThread() {
        audioThread = new Thread(new Runnable() {

            // A format-changed result sends the audio format to the muxer and turns recording on.
            // After that, outputs with a non-negative index are written with a final argument of
            // false, where the video paths pass true. Other negative indices are ignored.
            public final void handleOutput(AudioEncoder.EncodedOutput frame) {
                if (frame == null) {
                    return;
                }
                if (frame.getIndex() == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxer.sendFormat(frame.getFormat(), RecorderUtil.MediaDataType.AUDIO_DATA_TYPE.ordinal());
                    muxer.setRecording(true);
                    return;
                }
                if (frame.getIndex() >= 0) {

                    if (muxer.isRecording()) {
                        muxer.getFrameSource().writeSampleData(frame.getBuffer(), frame.getInfo(), false);
                        audioEncoder.releaseOutput(frame.getIndex());
                    }
                }
            }

            @Override
            public void run() {

                long startWhen = SystemClock.elapsedRealtimeNanos();
                while (running) {

                    // When no audio data is ready, the loop sleeps 10 ms rather than spinning.
                    // Otherwise the chunk is encoded with a timestamp measured from this thread's
                    // start.
                    byte[] data = audio.getAudioBuffer(audioChannel);
                    if (data == null) {
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        handleOutput(audioEncoder.encodeFrame(data, elapsedMicros(startWhen)));
                    }
                }
            }
        });
        // The flag is set before start so the loop condition holds on its first check. It is the
        // same flag the video loop uses, so either thread keeps the other alive.
        running = true;
        audioThread.start();
    }

    public final void startVideoThread() {
        videoThread = new Thread(new Runnable() {

            // The stream callback receives every encoded video frame before the muxer check, so it
            // gets frames even before the muxer starts recording.
            public final void handleOutput(CameraStream.EncodedFrame frame) {
                if (frame == null) {
                    return;
                }
                if (frame.getIndex() == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxer.sendFormat(frame.getFormat(), RecorderUtil.MediaDataType.VIDEO_DATA_TYPE.ordinal());
                    muxer.setRecording(true);
                    return;
                }
                if (frame.getIndex() >= 0) {
                    if (encoderStreamCB != null) {
                        encoderStreamCB.videoEncoderStreamCB(videoParam.getCsiphyNum(), videoParam.getChannel(), frame.getBuffer(), frame.getInfo());
                    }

                    if (muxer.isRecording()) {
                        muxer.getFrameSource().writeSampleData(frame.getBuffer(), frame.getInfo(), true);
                        videoEncoder.releaseOutput(frame.getIndex());
                    }

                    // Above the threshold, for example 301 dropped frames with the default 300,
                    // the error callback is told that video was lost and the counter restarts at
                    // 0. Without a registered callback the count is left unchanged.
                    if (muxer.getFrameSource().getDroppedFrameCount() > threshold) {
                        if (QCarCamera.getOnErrorCB() != null) {
                            QCarCamera.getOnErrorCB().onError(
                                    QCarError.QCAR_ERROR_TYPE_AIS_ACTIVITY,
                                    QCarError.QCAR_ERROR_CODE_SDCARD_WRITE_VIDEO_LOST,
                                    QCarError.getErrTextByCode(QCarError.QCAR_ERROR_CODE_SDCARD_WRITE_VIDEO_LOST).getBytes(),
                                    videoParam.getCsiphyNum(),
                                    videoParam.getChannel());
                            muxer.getFrameSource().setDroppedFrameCount(0);
                        }
                    }
                }
            }

            @Override
            public void run() {

                long startWhen = SystemClock.elapsedRealtimeNanos();

                ByteBuffer buffer = null;
                // When this is false, the loop keeps the input buffer it already took from the
                // encoder, so the next pass refills that buffer instead of requesting another.
                boolean getByteBuffer = true;
                // lastFrameTimeStamp starts at -1, so the first frame passes the check even when
                // its frameID is 0.
                long frameTimeStamp, lastFrameTimeStamp = -1;

                while (running) {
                    if (getByteBuffer) {
                        buffer = videoEncoder.getInputBuffer();
                    }

                    if (buffer != null) {
                        buffer.clear();
                        // A frameID at or below the last accepted one counts as stale. With the
                        // last ID at 5, an ID of 5 is logged and retried, while an ID of 6 is
                        // accepted and becomes the new last.
                        QCarCamera.FrameInfo frameInfo = camera.getVideoFrameInfo(videoParam.getChannel(), buffer);
                        // no new frame yet: retry with the same input buffer
                        if (frameInfo == null || (frameTimeStamp = frameInfo.frameID) <= lastFrameTimeStamp) {
                            QCarLog.e(QCarLog.LOG_MODULE_RECORDER, logTag, " Get Video Frame Time Out");
                            getByteBuffer = false;
                            continue;
                        }
                        lastFrameTimeStamp = frameTimeStamp;
                    }

                    // Reached after a fresh frame has been filled, or when getInputBuffer returned
                    // null, in which case encodeFrame receives a null buffer. Resetting
                    // getByteBuffer makes the next pass request a new input buffer.
                    handleOutput(videoEncoder.encodeFrame(buffer, elapsedMicros(startWhen)));
                    getByteBuffer = true;
                }
            }
        });

        running = true;
        videoThread.start();
    }

    public final void startMergeThread() {
        videoThread = new Thread(new Runnable() {

            // Same handling as the single-channel thread, except that no encoder stream callback
            // is invoked.
            public final void handleOutput(CameraStream.EncodedFrame frame) {
                if (frame == null) {
                    return;
                }
                if (frame.getIndex() == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxer.sendFormat(frame.getFormat(), RecorderUtil.MediaDataType.VIDEO_DATA_TYPE.ordinal());
                    muxer.setRecording(true);
                    return;
                }
                if (frame.getIndex() >= 0) {

                    if (muxer.isRecording()) {
                        muxer.getFrameSource().writeSampleData(frame.getBuffer(), frame.getInfo(), true);
                        videoEncoder.releaseOutput(frame.getIndex());
                    }

                    if (muxer.getFrameSource().getDroppedFrameCount() > threshold) {
                        if (QCarCamera.getOnErrorCB() != null) {
                            QCarCamera.getOnErrorCB().onError(
                                    QCarError.QCAR_ERROR_TYPE_AIS_ACTIVITY,
                                    QCarError.QCAR_ERROR_CODE_SDCARD_WRITE_VIDEO_LOST,
                                    QCarError.getErrTextByCode(QCarError.QCAR_ERROR_CODE_SDCARD_WRITE_VIDEO_LOST).getBytes(),
                                    videoParam.getCsiphyNum(),
                                    videoParam.getChannel());
                            muxer.getFrameSource().setDroppedFrameCount(0);
                        }
                    }
                }
            }

            @Override
            public void run() {

                long startWhen = SystemClock.elapsedRealtimeNanos();

                ByteBuffer buffer = null;
                boolean getByteBuffer = true;

                while (running) {
                    if (getByteBuffer) {
                        buffer = videoEncoder.getInputBuffer();
                    }

                    // Unlike the single-channel loop, this loop does no frameID ordering check, so
                    // any non-null frame info is encoded. A miss waits 60 ms and keeps the same
                    // buffer.
                    if (buffer != null) {
                        buffer.clear();
                        // no merged frame yet: wait and retry with the same input buffer
                        if (camera.getMergeStreamFrameInfo(buffer) == null) {
                            try {
                                Thread.sleep(60);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            getByteBuffer = false;
                            continue;
                        }
                    }

                    handleOutput(videoEncoder.encodeFrame(buffer, elapsedMicros(startWhen)));
                    getByteBuffer = true;
                }
            }
        });

        running = true;
        videoThread.start();
    }

    /**
     * Feeds subEncoder from camera sub frames under its own subRunning flag, so it can start and
     * stop independently of the main recording.
     */
    public final void startSubThread() {
        subThread = new Thread(new Runnable() {

            public final void handleOutput(CameraStream.EncodedFrame frame) {
                if (frame == null) {
                    return;
                }
                // Format-changed results are ignored. Each real output goes to subEncoderStreamCB
                // if one is registered, and is then released whether or not a callback exists.
                if (frame.getIndex() != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && frame.getIndex() >= 0) {
                    if (encoderStreamCB != null) {
                        encoderStreamCB.subEncoderStreamCB(subVideoParam.getCsiphyNum(), subVideoParam.getChannel(), frame.getBuffer(), frame.getInfo());
                    }
                    subEncoder.releaseOutput(frame.getIndex());
                }
            }

            @Override
            public void run() {

                // The sub thread's timestamps are measured from its own start, not from the main
                // video thread's start.
                long startWhen = SystemClock.elapsedRealtimeNanos();

                ByteBuffer buffer = null;
                boolean getByteBuffer = true;
                long frameTimeStamp, lastFrameTimeStamp = -1;

                while (subRunning) {
                    if (getByteBuffer) {
                        buffer = subEncoder.getInputBuffer();
                    }

                    if (buffer != null) {
                        buffer.clear();
                        QCarCamera.FrameInfo frameInfo = camera.getSubFrameInfo(subVideoParam.getChannel(), buffer);
                        // no new frame yet: retry with the same input buffer
                        if (frameInfo == null || (frameTimeStamp = frameInfo.frameID) <= lastFrameTimeStamp) {
                            QCarLog.e(QCarLog.LOG_MODULE_RECORDER, logTag, " Get Sub Frame Time Out");
                            getByteBuffer = false;
                            continue;
                        }
                        lastFrameTimeStamp = frameTimeStamp;
                    }

                    handleOutput(subEncoder.encodeFrame(buffer, elapsedMicros(startWhen)));
                    getByteBuffer = true;
                }
            }
        });

        subRunning = true;
        subThread.start();
    }

    /**
     * Configures the encoder from videoParam and attaches it to the muxer before startMuxer. The
     * encoder is started before the thread so the loop's first getInputBuffer call finds it
     * started.
     */
    public final void startVideoEncoder() {
        QCarLog.i(QCarLog.LOG_MODULE_RECORDER, logTag, " startVideoEncoder audioEnabled = " + audioEnabled);
        videoEncoder = new CameraStream();
        videoEncoder.configure(videoParam);
        muxer.setStream(videoEncoder);
        muxer.startMuxer(0);
        videoEncoder.start();

        startVideoThread();

        if (audioEnabled) {
            audioEncoder = new AudioEncoder();
            audioEncoder.configure(audioParam);
            audioEncoder.start();
            startAudioThread();
        }

    }

    /**
     * The sub encoder is never attached to the muxer, so its output leaves only through the stream
     * callback.
     */
    public final void startSubEncoder() {
        subEncoder = new CameraStream();
        subEncoder.configure(subVideoParam);
        subEncoder.start();

        startSubThread();
    }

    /**
     * The sub stream is opened before its encoder and thread, mirroring the main recording order.
     */
    public void startSubRecording() {
        startSubStream();
        startSubEncoder();
    }


    /**
     * Clearing running ends both the video and the audio loops. Each thread is joined before its
     * encoder is released, so no loop is still encoding when the release happens. These fields are
     * used without null checks, so startVideoRecording must have run first.
     */
    public void stopVideoRecording() {
        running = false;
        try {
            videoThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        videoEncoder.release();
        stopVideoStream();
        if (audioEnabled) {
            try {
                audioThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            audioEncoder.release();
            closeAudio();
        }
    }

    /**
     * Handles a partly started session, because each thread and encoder is checked for null before
     * it is joined or released.
     */
    public void stopMergeRecording() {
        running = false;
        try {
            if (videoThread != null) {
                videoThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (videoEncoder != null) {
            videoEncoder.release();
        }

        // The merged camera stream is stopped only after the merge thread has ended and its
        // encoder has been released.
        stopMerge();
        if (audioEnabled) {
            try {
                if (audioThread != null) {
                    audioThread.join();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (audioEncoder != null) {
                audioEncoder.release();
            }

            closeAudio();
        }
    }

    /**
     * Clears only subRunning, so the main video and audio loops keep running.
     */
    public void stopSubRecording() {
        subRunning = false;
        try {
            if (subThread != null) {
                subThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (subEncoder != null) {
            subEncoder.release();
        }
        stopSubStream();
    }

    /**
     * Does nothing if the camera or videoParam was never set.
     */
    public void stopVideoStream() {
        if (camera != null && videoParam != null) {
            camera.stopVideoStream(videoParam.getChannel());
        }
    }

    /**
     * Does nothing if the camera was never set.
     */
    public void stopMerge() {
        if (camera != null) {
            camera.stopMergeStream();
        }
    }

    /**
     * Does nothing if the camera or subVideoParam was never set.
     */
    public void stopSubStream() {
        if (camera != null && subVideoParam != null) {
            camera.stopSubStream(subVideoParam.getChannel());
        }
    }

}
