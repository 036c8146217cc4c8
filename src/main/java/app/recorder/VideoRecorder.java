/*
 * Records encoded camera frames into a series of media files on a dedicated looper thread. Public
 * methods post messages to the WriterThread handler. A start message opens a MediaMuxer at a path
 * taken from the path callback or RecorderUtil, and format messages add the video and audio tracks
 * and start it. A chain of write messages then pulls frames from the CodecRingBuffer and writes
 * them; after each frame, byte or time counters decide whether to roll to a new file, and the roll
 * happens on the next video key frame. The muxer, formats, track indices and lock settings are
 * fields shared between caller threads and the writer thread.
 */
package app.recorder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.galrenex.qcarapi.cb.IQCarRecorderVideoPathCB;
import com.galrenex.qcarapi.stream.QCarCamera;
import com.galrenex.qcarapi.util.QCarError;
import com.galrenex.qcarapi.util.QCarLog;
import com.galrenex.qcarlib.utils.PathUtil;
import com.galrenex.qcarlib.utils.RecorderUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.car.media.callback.FrameCallback;

/**
 * Expected call order is construct, setStream, then startMuxer followed by sendFormat for each
 * track, and finally stopMuxer. The stream must be set before startMuxer, because openMuxer and
 * every error report read stream.getConfig().
 */
public class VideoRecorder implements FrameCallback {
    /**
     * Message codes for the writer handler. Only a format message that starts the muxer, and each
     * handled write message, end in another write message being posted.
     */
    private static final int MSG_FOR_START = 1;
    private static final int MSG_FOR_WRITE = 2;
    private static final int MSG_FOR_STOP = 3;
    private static final int MSG_FOR_CHANGE_FORMAT = 4;
    private static final int MSG_FOR_FILESEGMENT = 5;

    public static String TAG = "QMediaMuxer";
    private Context context = null;
    private CameraStream stream = null;
    private IQCarRecorderVideoPathCB videoPathCallback = null;
    private WriterThread thread;
    private CodecRingBuffer frameSource;
    private FileSegmenter segmenter = null;
    /**
     * Limit for one main file, compared strictly against mainFileCount.
     */
    private int fileCutThreshold;
    private int streamType = 0;
    /**
     * Same limit and unit rule for lock files: lockStreamType 1 means milliseconds, any other
     * value means bytes.
     */
    private int lockCutThreshold = 0;
    private int lockStreamType = 0;
    /**
     * lockMode selects lock paths until the lock file passes its threshold. lockingActive is a
     * one-shot flag that forces a switch request on the next written frame.
     */
    private boolean lockMode = false;
    private boolean lockingActive = false;
    /**
     * lastTimestamp is subtracted from each frame time so presentation times start near zero in
     * every file; startTimeUs holds the time of the most recently written frame.
     */
    private long lastTimestamp = 0;
    private long startTimeUs = 0;
    /**
     * Set by the writer thread once STOP has been handled, and polled by stopMuxer.
     */
    private boolean stopComplete = false;
    private boolean recording = false;
    private boolean audioEnabled = false;
    /**
     * Stream type passed to the last openMuxer; switchFile reuses it for every new path.
     */
    private int startStreamType = 0;
    /**
     * Created, written, stopped and released only on the writer thread; null when no file is open
     * or creation failed.
     */
    private MediaMuxer muxer = null;
    private int videoTrack = 0;
    private int audioTrack = 0;
    private MediaFormat videoFormat;
    private MediaFormat audioFormat;

    public MediaFormat getAudioFormat() {
        return audioFormat;
    }


    /**
     * Creates the frame source and starts the writer thread.
     */
    public VideoRecorder(Context context) {
        // The writer thread creates its handler only once it runs, so a message sent right after
        // construction can find handler null and is then silently not sent.
        this.context = context;
        frameSource = new CodecRingBuffer();
        frameSource.setCallback(this);
        thread = new WriterThread();
        thread.start();
        stopComplete = false;
    }

    public void setFileCutThreshold(int fileCutThreshold) {
        this.fileCutThreshold = fileCutThreshold;
    }

    public void setStream(CameraStream stream) {
        this.stream = stream;
    }

    /**
     * dataType is compared with the ordinals of VIDEO_DATA_TYPE and AUDIO_DATA_TYPE from
     * RecorderUtil.a_2; any other value adds no track.
     */
    public void sendFormat(MediaFormat format, int dataType) {
        if (thread.handler != null) {
            Message msg = new Message();

            msg.what = MSG_FOR_CHANGE_FORMAT;
            msg.obj = format;
            msg.arg1 = dataType;
            thread.handler.sendMessage(msg);
        }
    }

    /**
     * set path callback for all video output path.
     */
    public void setVideoPathCallback(IQCarRecorderVideoPathCB callback) {
        videoPathCallback = callback;
    }

    /**
     * With audio enabled, the muxer starts only after both a video and an audio format have
     * arrived. The same flag is passed to the frame source's setLive.
     */
    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
        frameSource.setLive(audioEnabled);
    }

    /**
     * Setting lock to true selects lock paths and also sets lockingActive, so the next written
     * frame requests a switch into a lock file.
     */
    public void setLockMode(boolean lock, int stream, int cutThreshold) {
        lockMode = lock;
        lockingActive = lock;
        lockCutThreshold = cutThreshold;
        lockStreamType = stream;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Type 1 makes checkFileSegment measure elapsed milliseconds; every other value makes it sum
     * bytes.
     */
    public void setStreamType(int type) {
        streamType = type;
    }

    public void setRecording(boolean b) {
        recording = b;
    }

    public CodecRingBuffer getFrameSource() {
        return frameSource;
    }

    /**
     * Asks the writer thread to open a muxer for the given stream type.
     */
    public void startMuxer(int outputNum) {
        QCarLog.i(QCarLog.LOG_MODULE_RECORDER, TAG, "startMuxer streamType = " +  outputNum);
        if (thread.handler != null) {
            Message msg = new Message();

            msg.what = MSG_FOR_START;
            // outputNum is boxed into msg.obj and unboxed in the START case. It becomes the
            // streamType parameter of openMuxer, which is separate from the streamType field used
            // for cut thresholds.
            msg.obj = outputNum;
            thread.handler.sendMessage(msg);
        }
    }

    public MediaFormat getVideoFormat() {
        return videoFormat;
    }

    public CameraStream getStream() {
        return stream;
    }




    public void startRecording() {
        // Does nothing unless the frame source reports full and no earlier segmenter is still
        // running. The handler only logs the FILESEGMENT message it posts, and that message
        // neither starts nor continues the write chain.
        if (!frameSource.isFull()) {
            return;
        }
        if (segmenter != null && segmenter.isRunning()) {
            return;
        }
        segmenter = new FileSegmenter(this, audioEnabled);
        frameSource.setCarryMode(true);
        if (thread.handler != null) {
            Message msg = new Message();

            msg.what = MSG_FOR_FILESEGMENT;
            thread.handler.sendMessage(msg);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void stopMuxer() {
        QCarLog.i(QCarLog.LOG_MODULE_RECORDER, TAG, " stopMuxter");

        recording = false;
        // The frame source is marked stopped before STOP is posted. STOP is queued in order behind
        // any write message already posted.
        frameSource.setStopped(true);
        if (thread.handler != null) {
            Message msg = new Message();

            msg.what = MSG_FOR_STOP;
            thread.handler.sendMessage(msg);
        }
        // Wait up to ~2 seconds for the writer thread to finish the stop
        int i = 0;
        // At most 10 sleeps of 200 ms are made, and the method then returns whether or not the
        // writer has finished. The caller cannot assume the last file is closed on return.
        while (!stopComplete) {
            if (i++ < 10) {
                QCarLog.w(QCarLog.LOG_MODULE_RECORDER, "Handel Looper processing ...");
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
    }

    /**
     * Owns the looper, the handler and the muxer lifecycle. Opening, writing, switching and
     * closing all run here, in message order.
     */
    private class WriterThread extends Thread {
        /**
         * Used only as a monitor for timed waits in the format case. Nothing in this class
         * notifies it, so each wait lasts its full 10 ms.
         */
        Lock lock = new ReentrantLock();
        int retryCount = 0;

        /**
         * Bytes or milliseconds accumulated for the current main file and lock file; both are
         * reset after each successful switch.
         */
        private long mainFileCount = 0;
        private long lockFileCount = 0;
        /**
         * Elapsed realtime when the muxer started or the last switch succeeded; millisecond
         * thresholds count from here.
         */
        private long segmentStartTime = 0;
        private long lastElapsed = 0;
        private Handler handler = null;
        private String videoPath;
        private PathUtil pathUtil;

        /**
         * The streamType parameter shadows the outer field. The path comes from the user callback
         * when one is set, otherwise from RecorderUtil, using lock paths while lockMode is on. No
         * tracks are added here; the format messages add them.
         */
        public void openMuxer(int streamType) {
            int error;

            if (videoPathCallback != null) {
                videoPath = lockMode ?
                        videoPathCallback.getRecorderLockVideoPath(context, streamType, stream.getConfig()) :
                        videoPathCallback.getRecorderVideoPath(context, streamType, stream.getConfig());
                // Callback paths carry no error number, so a null path from the callback is always
                // reported as a space limit rather than a missing storage device.
                error = 0;
            } else {
                pathUtil = lockMode ?
                        RecorderUtil.getLockVideoPath(context, streamType, stream.getConfig()) :
                        RecorderUtil.getVideoPath(context, streamType, stream.getConfig());
                videoPath = pathUtil.getPath();
                error = pathUtil.getErrorNo();
            }
            // On a null path nothing is opened, and muxer and startStreamType keep their previous
            // values. Errors are reported only when a global error callback is registered.
            if (videoPath == null) {
                if (QCarCamera.getOnErrorCB() != null) {
                    if (error == -1) {
                        QCarCamera.getOnErrorCB().onError(QCarError.QCAR_ERROR_TYPE_AIS_ACTIVITY,
                                QCarError.QCAR_ERROR_CODE_STORAGE_DEVICE_NOT_FOUND,
                                QCarError.getErrTextByCode(QCarError.QCAR_ERROR_CODE_STORAGE_DEVICE_NOT_FOUND).getBytes(),
                                stream.getConfig().getCsiphyNum(),
                                stream.getConfig().getChannel());
                    } else {
                        QCarCamera.getOnErrorCB().onError(QCarError.QCAR_ERROR_TYPE_AIS_ACTIVITY,
                                QCarError.QCAR_ERROR_CODE_SPACELIMIT,
                                QCarError.getErrTextByCode(QCarError.QCAR_ERROR_CODE_SPACELIMIT).getBytes(),
                                stream.getConfig().getCsiphyNum(),
                                stream.getConfig().getChannel());
                    }
                }
                return;
            }

            try {
                muxer = new MediaMuxer(videoPath, stream.getConfig().getStreamOutputFormat());
            } catch (IOException e) {
                e.printStackTrace();
                if (QCarCamera.getOnErrorCB() != null) {
                    QCarCamera.getOnErrorCB().onError(QCarError.QCAR_ERROR_TYPE_AIS_ACTIVITY,
                            QCarError.QCAR_ERROR_CODE_SDCARD_CREATE_FILE_FAILED,
                            QCarError.getErrTextByCode(QCarError.QCAR_ERROR_CODE_SDCARD_CREATE_FILE_FAILED).getBytes(),
                            stream.getConfig().getCsiphyNum(),
                            stream.getConfig().getChannel());
                }
                muxer = null;
            }
            // Recorded even when muxer creation failed, so switchFile keeps using this type.
            startStreamType = streamType;
        }


        /**
         * Returns true once the current file has passed the cut threshold
         * (bytes written, or elapsed milliseconds when the stream type is 1).
         */
        private boolean checkFileSegment(MediaCodec.BufferInfo bufferInfo) {
            // The condition reduces to streamType != 1, in which case each frame's size is summed.
            // For type 1 the count is replaced rather than summed, e.g. a start at 10 000 ms and
            // now at 70 500 ms gives 60 500, which passes a threshold of 60 000.
            if (streamType == 0 || 1 != streamType) {
                mainFileCount += bufferInfo.size;
            } else {
                lastElapsed = SystemClock.elapsedRealtime();
                mainFileCount = lastElapsed - segmentStartTime;
            }

            // Keeps returning true on every frame after the limit is passed, until a successful
            // switch resets the count.
            if (mainFileCount > fileCutThreshold) {
                QCarLog.i(QCarLog.LOG_MODULE_RECORDER, TAG, "checkFileSegment: got  file switch condition " +
                        "csiNum = " + stream.getConfig().getCsiphyNum() +
                        " channel = " + stream.getConfig().getChannel() + " mainFileCount = " +  mainFileCount +
                        " mFileCutThreshold = " +  fileCutThreshold);
                return true;
            } else {
                return false;
            }
        }

        private boolean checkLockFileSegment(MediaCodec.BufferInfo bufferInfo) {
            // Returns false at once when lockMode is off, so lockFileCount grows only while a lock
            // file is written.
            if (!lockMode) return false;
            if (lockStreamType == 0 || 1 != lockStreamType) {
                lockFileCount += bufferInfo.size;
            } else {
                lastElapsed = SystemClock.elapsedRealtime();
                lockFileCount = lastElapsed - segmentStartTime;
            }

            if (lockFileCount > lockCutThreshold) {
                QCarLog.i(QCarLog.LOG_MODULE_RECORDER, TAG, "checkLockFileSegment: got switch condition " +
                        "lockFileCount = " + lockFileCount + " mFileCutThreshold = " + fileCutThreshold);

                // Clearing lockMode here means the switch this triggers opens a normal path again.
                lockMode = false;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Closes the current file and reports its path, then opens a fresh path for
         * startStreamType and restarts it with the saved formats. Returns 0 on success, or -1 when
         * no path is available or the muxer cannot be created. In both failure cases the old file
         * is already closed and muxer is null, so frames are dropped until a later key frame
         * retries.
         */
        private int switchFile() {
            QCarLog.i(QCarLog.LOG_MODULE_RECORDER, "swi switchFile start");
            int error;

            if (muxer != null) {
                try {
                    muxer.stop();
                    muxer.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    if (QCarCamera.getOnErrorCB() != null) {
                        QCarCamera.getOnErrorCB().onError(
                                QCarError.QCAR_ERROR_TYPE_AIS_ACTIVITY,
                                QCarError.QCAR_ERROR_CODE_RECORDER_STOP_MUXER_FAILED,
                                QCarError.getErrTextByCode(QCarError.QCAR_ERROR_CODE_RECORDER_STOP_MUXER_FAILED).getBytes(),
                                stream.getConfig().getCsiphyNum(),
                                stream.getConfig().getChannel());
                    }
                }
                // The finished path is reported even when stop threw, because the report follows
                // the try.
                muxer = null;
                if (videoPathCallback != null) {
                    videoPathCallback.notifyRecoderVideoResult(stream.getConfig(), videoPath);
                } else {
                    RecorderUtil.updateVideoPath(context, videoPath);
                }
            }
            if (videoPathCallback != null) {
                videoPath = lockMode ?
                        videoPathCallback.getRecorderLockVideoPath(context, startStreamType, stream.getConfig()) :
                        videoPathCallback.getRecorderVideoPath(context, startStreamType, stream.getConfig());
                error = 0;
            } else {
                pathUtil = lockMode ? RecorderUtil.getLockVideoPath(context, startStreamType, stream.getConfig()) :
                        RecorderUtil.getVideoPath(context, startStreamType, stream.getConfig());
                videoPath = pathUtil.getPath();
                error = pathUtil.getErrorNo();
            }
            if (videoPath == null) {
                if (QCarCamera.getOnErrorCB() != null) {
                    if (error == -1) {
                        QCarCamera.getOnErrorCB().onError(QCarError.QCAR_ERROR_TYPE_AIS_ACTIVITY,
                                QCarError.QCAR_ERROR_CODE_STORAGE_DEVICE_NOT_FOUND,
                                QCarError.getErrTextByCode(QCarError.QCAR_ERROR_CODE_STORAGE_DEVICE_NOT_FOUND).getBytes(),
                                stream.getConfig().getCsiphyNum(),
                                stream.getConfig().getChannel());
                    } else {
                        QCarCamera.getOnErrorCB().onError(QCarError.QCAR_ERROR_TYPE_AIS_ACTIVITY,
                                QCarError.QCAR_ERROR_CODE_SPACELIMIT,
                                QCarError.getErrTextByCode(QCarError.QCAR_ERROR_CODE_SPACELIMIT).getBytes(),
                                stream.getConfig().getCsiphyNum(),
                                stream.getConfig().getChannel());
                    }
                }

                QCarLog.e(QCarLog.LOG_MODULE_RECORDER, "could not get recorder video path, check the QCarRecorderVideoPathCB");
                return -1;
            }
            try {
                muxer = new MediaMuxer(videoPath, stream.getConfig().getStreamOutputFormat());
            } catch (IOException e) {
                e.printStackTrace();
                if (QCarCamera.getOnErrorCB() != null) {
                    QCarCamera.getOnErrorCB().onError(QCarError.QCAR_ERROR_TYPE_AIS_ACTIVITY,
                            QCarError.QCAR_ERROR_CODE_SDCARD_CREATE_FILE_FAILED,
                            QCarError.getErrTextByCode(QCarError.QCAR_ERROR_CODE_SDCARD_CREATE_FILE_FAILED).getBytes(),
                            stream.getConfig().getCsiphyNum(),
                            stream.getConfig().getChannel());
                }
                muxer = null;
                QCarLog.e(QCarLog.LOG_MODULE_RECORDER, "创建混合器失败，检查SD卡");
                return -1;
            }
            if (muxer != null) {
                // Audio is added first when present, so videoTrack and audioTrack are overwritten
                // with this muxer's indices for all later writes.
                if (audioEnabled && audioFormat != null) {
                    audioTrack = muxer.addTrack(audioFormat);
                }
                videoTrack = muxer.addTrack(videoFormat);
                muxer.start();
            }
            try {
                // Blocks the writer thread for 100 ms before the key frame that triggered the
                // switch is written.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return 0;
        }

        @Override
        public void run() {
            // The handler exists only after Looper.prepare on this thread, which is why the
            // senders check it for null.
            Looper.prepare();
            handler = new Handler(Looper.myLooper()) {
                // State kept across messages: readyToRecord means a file switch is pending and
                // waits for a key frame, and the two Added flags record which tracks have been
                // added.
                CodecRingBuffer.CodecFrame data = null;
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                boolean readyToRecord =false;
                boolean videoTrackAdded = false;
                boolean audioTrackAdded = false;

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_FOR_CHANGE_FORMAT:{
                            QCarLog.i(QCarLog.LOG_MODULE_RECORDER, " change format");
                            retryCount = 0;
                            // Polls up to 100 times with 10 ms waits, about 1 s in total. If muxer
                            // is still null, the format is neither stored nor added.
                            while (muxer == null) {
                                if (retryCount++ < 100) {
                                    synchronized (lock) {
                                        try {
                                            lock.wait(10);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    break;
                                }
                            }
                            if (muxer != null) {
                                if (msg.arg1 == RecorderUtil.a_2.VIDEO_DATA_TYPE.ordinal()) {
                                    videoFormat = (MediaFormat) msg.obj;
                                    videoTrack = muxer.addTrack(videoFormat);
                                    videoTrackAdded = true;
                                } else if (msg.arg1 == RecorderUtil.a_2.AUDIO_DATA_TYPE.ordinal()) {
                                    audioFormat = (MediaFormat) msg.obj;
                                    audioTrack = muxer.addTrack(audioFormat);
                                    audioTrackAdded = true;
                                }
                            }

                            QCarLog.i(QCarLog.LOG_MODULE_RECORDER, " videoTrack = " + videoTrack + " audioTrack = " + audioTrack);
                            // Example with audio on: the video format arrives first and the code
                            // returns without starting; the audio format arrives next, so the
                            // muxer starts and break posts the first write message.
                            if ((audioEnabled && videoTrackAdded && audioTrackAdded) || (!audioEnabled && videoTrackAdded)) {
                                QCarLog.i(QCarLog.LOG_MODULE_RECORDER, TAG, " ******************************* mediaMuxer start");
                                muxer.start();
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // The millisecond threshold for the first file counts from here.
                                segmentStartTime = SystemClock.elapsedRealtime();
                                break;
                            }

                            // Returning here keeps the write chain from beginning until the muxer
                            // has started.
                            return;
                        }
                        case MSG_FOR_FILESEGMENT:{
                            QCarLog.i(QCarLog.LOG_MODULE_RECORDER, " set collision");
                            // Only logs; returning means no write message is posted.
                            return;
                        }
                        case MSG_FOR_STOP:{
                            QCarLog.i(QCarLog.LOG_MODULE_RECORDER, " stop");
                            // Closes the file and reports its path the same way switchFile does.
                            if (muxer != null) {
                                try {
                                    muxer.stop();
                                    muxer.release();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                    if (QCarCamera.getOnErrorCB() != null) {
                                        QCarCamera.getOnErrorCB().onError(
                                                QCarError.QCAR_ERROR_TYPE_AIS_ACTIVITY,
                                                QCarError.QCAR_ERROR_CODE_RECORDER_STOP_MUXER_FAILED,
                                                QCarError.getErrTextByCode(QCarError.QCAR_ERROR_CODE_RECORDER_STOP_MUXER_FAILED).getBytes(),
                                                stream.getConfig().getCsiphyNum(),
                                                stream.getConfig().getChannel());
                                    }
                                }
                                muxer = null;
                                if (videoPathCallback != null) {
                                    videoPathCallback.notifyRecoderVideoResult(stream.getConfig(), videoPath);
                                } else {
                                    RecorderUtil.updateVideoPath(context, videoPath);
                                }
                            }
                            // quitSafely ends Looper.loop in run, so the thread finishes and later
                            // messages are not handled. The constructor is the only place a writer
                            // thread is started.
                            Looper.myLooper().quitSafely();
                            stopComplete = true;
                            QCarLog.i(QCarLog.LOG_MODULE_RECORDER, " ------> stop end");
                            return;
                        }
                        case MSG_FOR_START:{
                            QCarLog.i(QCarLog.LOG_MODULE_RECORDER, " hanlder start");
                            // Opens the muxer only; the format messages that follow add tracks and
                            // start it.
                            openMuxer((int) msg.obj);
                            return;
                        }
                        case MSG_FOR_WRITE:{
                            data = frameSource.dequeue();
                            // A null frame ends the write chain until a format message starts a
                            // muxer again.
                            if (data == null) {
                                QCarLog.i(QCarLog.LOG_MODULE_RECORDER, " read end");
                                return;
                            }
                            // A pending switch happens on the next video key frame
                            if (readyToRecord && data.video && data.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                                // Because flags are compared for equality, a key frame that also
                                // carries other flag bits does not trigger the switch. On failure
                                // readyToRecord stays true, so the next key frame tries again.
                                if (switchFile() == 0) {
                                    mainFileCount = 0;
                                    lockFileCount = 0;
                                    segmentStartTime = SystemClock.elapsedRealtime();
                                    // Takes the time of the previous frame, so the new file's
                                    // first sample gets the gap after it. For example, a previous
                                    // frame at 5 000 000 µs and a key frame at 5 033 000 µs give
                                    // 33 000.
                                    lastTimestamp = startTimeUs;
                                    readyToRecord = false;
                                }
                            }
                            if (muxer != null) {
                                ByteBuffer buffer = ByteBuffer.wrap(data.data, data.offset, data.size);
                                bufferInfo.size = data.size;
                                bufferInfo.offset = data.offset;
                                long timeUs = data.timeUs - lastTimestamp;
                                // A frame older than lastTimestamp would give a negative time,
                                // which is clamped to 0.
                                bufferInfo.presentationTimeUs = timeUs >= 0 ? timeUs : 0;
                                startTimeUs = data.timeUs;
                                bufferInfo.flags = data.flags;
                                if (data.video) {
                                    muxer.writeSampleData(videoTrack, buffer, bufferInfo);
                                } else {
                                    muxer.writeSampleData(audioTrack, buffer, bufferInfo);
                                }
                            }
                            // When lockingActive is set, this check is skipped and the code below
                            // requests a switch at once. Otherwise a lock file past its threshold
                            // also requests one, and the main threshold is checked only when
                            // neither applies.
                            if (!lockingActive && !checkLockFileSegment(bufferInfo)) {
                                if (checkFileSegment(bufferInfo)) {
                                    // startOutput is called only when a switch first becomes
                                    // pending, not on every frame that follows.
                                    if (!readyToRecord) {
                                        stream.startOutput();
                                    }
                                    readyToRecord = true;
                                }
                                break;
                            }
                            if (!readyToRecord) {
                                stream.startOutput();
                            }
                            readyToRecord = true;
                            // Clearing lockingActive makes the forced lock switch happen once per
                            // setLockMode call.
                            lockingActive = false;
                            break;
                        }
                        default:
                            return;
                    }
                    // Reached only through break, which happens after the muxer starts and after
                    // each handled frame.
                    sendWriteMessage();
                }
            };
            Looper.loop();
        }
        private void sendWriteMessage() {
            // Posting to the end of the queue lets messages from other threads be handled between
            // frames.
            Message msg = new Message();
            msg.what = MSG_FOR_WRITE;
            handler.sendMessage(msg);
        }
    }
}
