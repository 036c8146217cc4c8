/*
 * Stand-in for the camera vendor's SDK class com.galrenex.qcarapi.stream.QCarCamera (not served by
 * any registry; the real one drives the CSI camera through a native library). This one has no
 * camera behind it: every frame it hands out is a colour-bar test pattern generated here at the
 * requested size and YUV 4:2:0 layout, with a bar that moves one step per frame, at 25 frames/s.
 */
package com.galrenex.qcarapi.stream;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class QCarCamera {
    /**
     * Semi-planar YUV 4:2:0: Y plane followed by interleaved U,V (NV12) or V,U (NV21).
     */
    public static final int YUV420_NV12 = 1;
    public static final int YUV420_NV21 = 2;

    private static final int FRAME_INTERVAL_MS = 40;

    /**
     * Error callback of all cameras.
     */
    public interface OnErrorCB {
        void onError(int type, int code, byte[] text, int csiNum, int channel);
    }

    /** Nothing registers one here. */
    public static OnErrorCB getOnErrorCB() {
        return null;
    }

    /**
     * Frame header filled by the get...FrameInfo calls; frameID counts from 1.
     */
    public static class FrameInfo {
        public long frameID;
        public long timeStamp;
        public int width;
        public int height;
        public int format;
    }

    private static class Stream {
        int width = 1280;
        int height = 720;
        int format = YUV420_NV12;
        boolean started = false;
        long frameId = 0;
        long lastFrameTime = 0;
    }

    private final int cameraIndex;
    private int csiNum = -1;
    private int inputNum = 0;
    private boolean opened = false;
    private final HashMap<Integer, Stream> previewStreams = new HashMap<>();
    private final HashMap<Integer, Thread> previewThreads = new HashMap<>();

    public QCarCamera(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    /**
     * @return 0 on success
     */
    public synchronized int cameraOpen(int csiNum, int inputNum) {
        if (csiNum < 0 || inputNum <= 0) {
            return -1;
        }
        this.csiNum = csiNum;
        this.inputNum = inputNum;
        this.opened = true;
        return 0;
    }

    public int getCsiNum() {
        return csiNum;
    }

    /**
     * Marks each input of this camera as having a signal while the camera is open.
     *
     * @return 0, or -1 when the camera is not open
     */
    public int detectCamInputStatus(boolean[] status, int num) {
        if (!opened) {
            return -1;
        }
        for (int i = 0; i < num && i < status.length; i++) {
            status[i] = i < inputNum;
        }
        return 0;
    }

    private synchronized Stream stream(int channel) {
        Stream s = previewStreams.get(channel);
        if (s == null) {
            s = new Stream();
            previewStreams.put(channel, s);
        }
        return s;
    }

    /********************* preview stream: frames handed to the caller *********************/

    public void setPreviewStreamColorFormat(int channel, int format) {
        stream(channel).format = format;
    }

    public int getPreviewStreamColorFormat(int channel) {
        return stream(channel).format;
    }

    public void setPreviewStreamSize(int channel, int width, int height) {
        Stream s = stream(channel);
        s.width = width;
        s.height = height;
    }

    /**
     * @return 0 on success, -1 when the camera is not open
     */
    public int startPreviewStream(int channel) {
        if (!opened) {
            return -1;
        }
        stream(channel).started = true;
        return 0;
    }

    public int stopPreviewStream(int channel) {
        stream(channel).started = false;
        return 0;
    }

    /**
     * Waits for the next frame and writes it into buffer from position 0.
     *
     * @return the frame header, or null when the stream is not started or the buffer is too small
     */
    public FrameInfo getPreviewFrameInfo(int channel, ByteBuffer buffer) {
        Stream s = stream(channel);
        if (!opened || !s.started || buffer == null) {
            return null;
        }
        int size = s.width * s.height * 3 / 2;
        if (buffer.capacity() < size) {
            return null;
        }
        long wait = s.lastFrameTime + FRAME_INTERVAL_MS - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                return null;
            }
        }
        s.lastFrameTime = System.currentTimeMillis();
        s.frameId++;
        byte[] frame = makeFrame(s.width, s.height, s.format, s.frameId);
        buffer.clear();
        buffer.put(frame);
        buffer.flip();

        FrameInfo info = new FrameInfo();
        info.frameID = s.frameId;
        info.timeStamp = s.lastFrameTime;
        info.width = s.width;
        info.height = s.height;
        info.format = s.format;
        return info;
    }

    /********************* preview on a surface *********************/

    /**
     * Shows the test pattern on the surface until stopPreview.
     *
     * @return 0 on success, -1 when the camera is not open or the arguments are wrong
     */
    public int startPreview(final int channel, final Surface surface, final int width, final int height, final int format) {
        if (!opened || surface == null || width <= 0 || height <= 0) {
            return -1;
        }
        stopPreview(channel);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long frameId = 0;
                int[] argb = new int[width * height];
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                while (!Thread.currentThread().isInterrupted()) {
                    frameId++;
                    if (surface.isValid()) {
                        try {
                            byte[] yuv = makeFrame(width, height, format, frameId);
                            yuvToArgb(yuv, width, height, format == YUV420_NV21, argb);
                            bitmap.setPixels(argb, 0, width, 0, 0, width, height);
                            Canvas canvas = surface.lockCanvas(null);
                            if (canvas != null) {
                                canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                                surface.unlockCanvasAndPost(canvas);
                            }
                        } catch (Exception e) {
                            // The surface went away between isValid and lockCanvas; try again next frame.
                        }
                    }
                    try {
                        Thread.sleep(FRAME_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }, "QCarCamera-preview-" + channel);
        synchronized (this) {
            previewThreads.put(channel, thread);
        }
        thread.start();
        return 0;
    }

    public int stopPreview(int channel) {
        Thread thread;
        synchronized (this) {
            thread = previewThreads.remove(channel);
        }
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join(500);
            } catch (InterruptedException ignored) {
            }
        }
        return 0;
    }

    /********************* test pattern *********************/

    // White, yellow, cyan, green, magenta, red, blue, black at 75 %.
    private static final int[][] BARS_RGB = {
            {191, 191, 191}, {191, 191, 0}, {0, 191, 191}, {0, 191, 0},
            {191, 0, 191}, {191, 0, 0}, {0, 0, 191}, {0, 0, 0}};

    /**
     * Colour bars (BT.601 limited range) with a white horizontal bar that moves 4 rows per frame.
     */
    static byte[] makeFrame(int width, int height, int format, long frameId) {
        byte[] out = new byte[width * height * 3 / 2];
        int bars = BARS_RGB.length;
        int[] ys = new int[bars];
        int[] us = new int[bars];
        int[] vs = new int[bars];
        for (int i = 0; i < bars; i++) {
            int r = BARS_RGB[i][0], g = BARS_RGB[i][1], b = BARS_RGB[i][2];
            ys[i] = clamp((int) Math.round(16 + 0.257 * r + 0.504 * g + 0.098 * b));
            us[i] = clamp((int) Math.round(128 - 0.148 * r - 0.291 * g + 0.439 * b));
            vs[i] = clamp((int) Math.round(128 + 0.439 * r - 0.368 * g - 0.071 * b));
        }
        int movingRow = (int) ((frameId * 4) % Math.max(height, 1));
        for (int y = 0; y < height; y++) {
            boolean moving = y >= movingRow && y < movingRow + 8;
            for (int x = 0; x < width; x++) {
                int bar = x * bars / width;
                out[y * width + x] = (byte) (moving ? 235 : ys[bar]);
            }
        }
        int uvStart = width * height;
        boolean vFirst = format == YUV420_NV21;
        for (int y = 0; y < height / 2; y++) {
            boolean moving = 2 * y >= movingRow && 2 * y < movingRow + 8;
            for (int x = 0; x < width / 2; x++) {
                int bar = (2 * x) * bars / width;
                int u = moving ? 128 : us[bar];
                int v = moving ? 128 : vs[bar];
                int i = uvStart + y * width + 2 * x;
                out[i] = (byte) (vFirst ? v : u);
                out[i + 1] = (byte) (vFirst ? u : v);
            }
        }
        return out;
    }

    /**
     * Semi-planar YUV 4:2:0 (BT.601 limited range) to ARGB.
     */
    public static void yuvToArgb(byte[] yuv, int width, int height, boolean vFirst, int[] argb) {
        int uvStart = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int yy = (yuv[y * width + x] & 0xFF) - 16;
                int i = uvStart + (y / 2) * width + (x / 2) * 2;
                int first = (yuv[i] & 0xFF) - 128;
                int second = (yuv[i + 1] & 0xFF) - 128;
                int u = vFirst ? second : first;
                int v = vFirst ? first : second;
                int r = clamp((int) Math.round(1.164 * yy + 1.596 * v));
                int g = clamp((int) Math.round(1.164 * yy - 0.392 * u - 0.813 * v));
                int b = clamp((int) Math.round(1.164 * yy + 2.017 * u));
                argb[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
