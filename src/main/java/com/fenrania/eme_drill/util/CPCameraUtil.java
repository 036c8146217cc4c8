/*
 * Static helpers that drive one camera through the QCarCamera API. setConfig sets the storage root
 * and writes a GPIO state. startView opens the camera and ties its preview to a SurfaceView's
 * lifetime, and startTakePic writes a picture from that same camera. The methods share the static
 * qCarCamera1 and mChannel1, so startTakePic depends on startView having opened the camera first.
 */
package com.fenrania.eme_drill.util;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galrenex.qcarapi.image.QCarPicWriter;
import com.galrenex.qcarapi.stream.QCarCamera;
import com.galrenex.qcarapi.util.QCarLog;
import com.galrenex.qcarlib.utils.StorageUtil;
import com.van.jni.VanCmd;

public class CPCameraUtil {

    private static QCarCamera qCarCamera1;
    private static int mChannel1;
    private static String TAG = "CPCameraUtil";


    static {
        // The native library is loaded once, when the class is first used and before any of its
        // methods run.
        System.loadLibrary("mmqcar_qcar_jni");
    }

    public static void setConfig(){
        StorageUtil.setRootStoragePath("/sdcard");
        // A shell command writes 1 into the cvbs1 power GPIO state file.
        VanCmd.exec("echo 1 > /sys/devices/virtual/gpio_class/gpio_dev/cvbs1_pwr_gpio_state", 100);
    }

    public static void startView(SurfaceView sf1){
        mChannel1 = 0;
        qCarCamera1 = new QCarCamera(0);
        // A nonzero result means the open failed; no surface callback is then added, so preview
        // never starts.
        int ret = qCarCamera1.cameraOpen(1, 1);
        if (ret == 0) {
            QCarLog.i(QCarLog.LOG_MODULE_APP, TAG, " Open csi 1 Success");
        } else {
            QCarLog.i(QCarLog.LOG_MODULE_APP, TAG, " Open csi 1 fail ++++++");
            return;
        }
        SurfaceHolder holder = sf1.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                QCarLog.i(QCarLog.LOG_MODULE_APP, TAG, "onCreateView set csi num " + qCarCamera1.getCsiNum() + " mChannel1 " + mChannel1);
                // Preview starts only once the surface exists, at 1080x720 in NV21 on channel 0.
                qCarCamera1.startPreview(mChannel1, surfaceHolder.getSurface(), 1080, 720, QCarCamera.YUV420_NV21);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                QCarLog.i(QCarLog.LOG_MODULE_APP, TAG, "surfaceDestroyed: mCsiphyNum = " + qCarCamera1.getCsiNum() + ", mChannel1 = " + mChannel1);
                qCarCamera1.stopPreview(mChannel1);
                try {
                    // Pauses briefly after stopping preview, before the surface teardown
                    // continues; an interruption during the pause is ignored.
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }
        });
    }

    public static String startTakePic(Context context){
        int mWidth, mHeight;
        mWidth = 1080;
        mHeight = 720;
        // The picture uses the same 1080x720 size as the preview, but in NV12 instead of NV21.
        QCarPicWriter mCarPicWriter = new QCarPicWriter(context, qCarCamera1, 0, mWidth, mHeight, QCarCamera.YUV420_NV12);
        mCarPicWriter.startJpegEncoderThread();
        mCarPicWriter.waitJpenEncorderEnd();
        return mCarPicWriter.getPicPath();
    }
}
