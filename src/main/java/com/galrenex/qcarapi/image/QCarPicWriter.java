/*
 * Captures one preview frame from a camera channel and saves it as a JPEG file on a background
 * thread. The constructor sizes a 4:2:0 YUV buffer, wraps it in a ByteBuffer for the camera to
 * fill, and sets the channel's color format and size. startJpegEncoderThread then starts the
 * preview stream and pulls frames until one encodes or the failure limit is hit. It stops the
 * stream, drops the buffers and reports any failure through the camera's static error callback.
 * Call startJpegEncoderThread before waitJpenEncorderEnd, since the thread field stays null until
 * then.
 */
package com.galrenex.qcarapi.image;

import android.content.Context;

import com.galrenex.qcarapi.stream.QCarCamera;
import com.galrenex.qcarapi.util.QCarError;
import com.galrenex.qcarapi.util.QCarLog;
import com.galrenex.qcarlib.utils.RecorderUtil;

import java.nio.ByteBuffer;

/**
 * 视频帧yuv->Jpeg转换保存线程
 */
public class QCarPicWriter {
    public String TAG = QCarPicWriter.class.getSimpleName();
    public int mCount = 0;//帧计数

    /******图像数据定义*********/
    public byte[] mdata;
    /**
     * Wraps mdata, so a frame the camera writes into this buffer is already in the array handed to
     * the JPEG encoder.
     */
    public ByteBuffer mByteBuffer;
    /**
     * These two values go to the encoder unchanged whether the stream reports NV12 or NV21.
     */
    public int mImageFormat = QCarJpeg.QUEC_YCBCR_SP;
    public int mImageSubSample = QCarJpeg.QUEC_H2V2;
    /****************/

    /******
     * YUV图像数据编码Jpeg
     * jpeg参数定义
     *****/
    public int mQuality = 90;//jpeg图片质量
    public int mWidth;//图像宽
    public int mHeight;//图像高
    /**
     * Passed as the encoder's timeout argument on each call.
     */
    public int mWaitTime = 3000;//jpeg编码超时退出时间
    /****************/

    public QCarCamera qCarCamera = null;//相机类
    public Thread getBufThread = null;//取视频流线程，库内线程，无需关注
    public int mChannel;//VI Channel
    public int mForamt;//图像格式
    public byte picOutFrames[];
    public String path;
    public Context mContext;

    //获取拍照图片位置
    public String getPicPath () {
        // Null until the worker thread asks for a path; after a failed attempt it holds the last
        // path tried, or null if none was returned.
        return path;
    }

    public QCarPicWriter (Context context, QCarCamera camera, int videoChannel, int width, int height, int foramt) {
        mWidth = width;
        mHeight = height;
        // Full luma plane plus half-size chroma, for example 1920x1080 gives 1920*1080*3/2 =
        // 3,110,400 bytes.
        mdata = new byte[mWidth * mHeight * 3 / 2];
        mByteBuffer = ByteBuffer.wrap(mdata);
        picOutFrames = new byte[mWidth * mHeight * 3 / 2];
        mChannel = videoChannel;
        qCarCamera = camera;
        // Any format of zero or below falls back to NV12.
        if (foramt > 0) {
            mForamt = foramt;
        } else {
            mForamt = QCarCamera.YUV420_NV12;
        }
        mContext = context;
        // The channel's format and size are set here, before the worker thread starts the preview
        // stream.
        qCarCamera.setPreviewStreamColorFormat(mChannel, mForamt);
        qCarCamera.setPreviewStreamSize(mChannel, mWidth, mHeight);
    }

    /**
     * 直接从VI获取视频帧数据，编码保存一张图片后退出
     */
    public void startJpegEncoderThread () {
        getBufThread = new Thread(new Runnable() {
            @Override
            public void run () {
                QCarCamera.FrameInfo frameInfo;
                int failCount = 0;
                qCarCamera.startPreviewStream(mChannel);
                while (true) {
                    frameInfo = qCarCamera.getPreviewFrameInfo(mChannel, mByteBuffer);
                    // A null frame, a frameID of zero or less, or a buffer already released by an
                    // earlier run each count as one failure, and the loop retries at once with no
                    // delay.
                    if (frameInfo == null || frameInfo.frameID <= 0 || mdata == null) {
                        failCount++;
                        QCarLog.w(QCarLog.LOG_MODULE_TAK_PIC, TAG, "get preview frame info failed mCount = " + mCount);
                        if (failCount >= 3) {
                            break;
                        }
                    } else {
                        int encodeResult = 0;
                        int outFormat = qCarCamera.getPreviewStreamColorFormat(mChannel);
                        path = RecorderUtil.getPicturePath(mContext, 4,
                                qCarCamera.getCsiNum(), mChannel);
                        // A missing path ends the loop at once with a failure recorded, so the
                        // error callback still fires.
                        if(path == null){
                            failCount++;
                            break;
                        }

                        // Only NV12 and NV21 are encoded. Other formats set a negative
                        // encodeResult and count as a failure.
                        switch (outFormat) {
                            case QCarCamera.YUV420_NV12 :
                            case QCarCamera.YUV420_NV21 : {
                                encodeResult = QCarJpeg.jpegEncoderToFile(mdata,
                                        mImageFormat,
                                        mImageSubSample,
                                        mWidth,
                                        mHeight,
                                        path.getBytes(),
                                        mQuality,
                                        mWaitTime);
                                break;
                            }
                            default :
                                encodeResult = -1;
                                break;
                        }

                        // -16 counts a failure and ends the loop, so the error callback is
                        // raised for it.
                        if (encodeResult == -16) {
                            QCarLog.w(QCarLog.LOG_MODULE_TAK_PIC, TAG, "jpegEncoder failed: create file failed");
                            failCount++;
                            break;
                        }
                        // Other negative results retry until three failures have built up in
                        // total, for example failures one and two continue and the third breaks.
                        if (encodeResult < 0) {
                            failCount++;
                            if (failCount < 3) {
                                continue;
                            } else {
                                break;
                            }
                        }
                        // Success clears the count, so the error callback below is skipped.
                        failCount = 0;
                        break;
                    }
                }
                qCarCamera.stopPreviewStream(mChannel);
                // Once these are null the mdata check above fails every later frame, so an
                // instance can take only one picture.
                mdata = null;
                picOutFrames = null;
                if (failCount > 0) {
                    // The error callback is static on QCarCamera and may be unset, so it is
                    // checked before use.
                    if (QCarCamera.getOnErrorCB() != null)
                        QCarCamera.getOnErrorCB().onError(QCarError.QCAR_ERROR_TYPE_AIS_ACTIVITY,
                                QCarError.QCAR_ERROR_CODE_TAKE_PIC_FAILED,
                                QCarError.getErrTextByCode(QCarError.QCAR_ERROR_CODE_TAKE_PIC_FAILED).getBytes(),
                                qCarCamera.getCsiNum(), mChannel);
                }
                QCarLog.i(QCarLog.LOG_MODULE_TAK_PIC, TAG, "QCarCamera.stopPreviewStream  finished");
            }
        });
        getBufThread.start();
    }

    /**
     * Blocks the caller until the capture thread finishes; if interrupted it prints the trace and
     * returns without waiting.
     */
    public void waitJpenEncorderEnd () {
        try {
            getBufThread.join();
        } catch (InterruptedException err) {
            err.printStackTrace();
        }
    }
}
