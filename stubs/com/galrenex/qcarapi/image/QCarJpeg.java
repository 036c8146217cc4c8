/*
 * Stand-in for the camera vendor's SDK class com.galrenex.qcarapi.image.QCarJpeg (not served by any
 * registry; the real one encodes in hardware through a native library). This one converts the
 * semi-planar YUV 4:2:0 frame to RGB and writes it with the platform JPEG encoder.
 */
package com.galrenex.qcarapi.image;

import android.graphics.Bitmap;

import com.galrenex.qcarapi.stream.QCarCamera;

import java.io.FileOutputStream;
import java.io.IOException;

public class QCarJpeg {
    /**
     * Semi-planar YCbCr (chroma order U,V as in NV12) and YCrCb (V,U as in NV21).
     */
    public static final int QUEC_YCBCR_SP = 0;
    public static final int QUEC_YCRCB_SP = 1;
    /**
     * Chroma subsampled by 2 horizontally and vertically (4:2:0).
     */
    public static final int QUEC_H2V2 = 0;

    /**
     * @param waitTime time limit of the hardware encoder in ms; this software encoder runs to the end
     * @return 0 on success, -16 when the file cannot be created, -1 for wrong arguments, -2 when
     * encoding fails
     */
    public static int jpegEncoderToFile(byte[] data, int format, int subSample, int width, int height,
                                        byte[] path, int quality, int waitTime) {
        if (data == null || path == null || width <= 0 || height <= 0
                || data.length < width * height * 3 / 2 || subSample != QUEC_H2V2
                || (format != QUEC_YCBCR_SP && format != QUEC_YCRCB_SP)) {
            return -1;
        }
        int[] argb = new int[width * height];
        QCarCamera.yuvToArgb(data, width, height, format == QUEC_YCRCB_SP, argb);
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);

        FileOutputStream out;
        try {
            out = new FileOutputStream(new String(path));
        } catch (IOException e) {
            return -16;
        }
        try {
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return ok ? 0 : -2;
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            bitmap.recycle();
        }
    }
}
