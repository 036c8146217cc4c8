/*
 * Stand-in for the camera vendor's SDK class com.galrenex.qcarapi.util.QCarError (not served by any
 * registry): the error type and codes passed to the camera error callback, with their texts.
 */
package com.galrenex.qcarapi.util;

public class QCarError {
    public static final int QCAR_ERROR_TYPE_AIS_ACTIVITY = 1;

    public static final int QCAR_ERROR_CODE_TAKE_PIC_FAILED = 101;
    public static final int QCAR_ERROR_CODE_SPACELIMIT = 102;
    public static final int QCAR_ERROR_CODE_RECODER_PATH_INVALID = 103;
    public static final int QCAR_ERROR_CODE_STORAGE_DEVICE_NOT_FOUND = 104;
    public static final int QCAR_ERROR_CODE_SDCARD_CREATE_FILE_FAILED = 105;
    public static final int QCAR_ERROR_CODE_SDCARD_WRITE_VIDEO_LOST = 106;
    public static final int QCAR_ERROR_CODE_RECORDER_STOP_MUXER_FAILED = 107;

    public static String getErrTextByCode(int code) {
        switch (code) {
            case QCAR_ERROR_CODE_TAKE_PIC_FAILED:
                return "take picture failed";
            case QCAR_ERROR_CODE_SPACELIMIT:
                return "storage space limit reached";
            case QCAR_ERROR_CODE_RECODER_PATH_INVALID:
                return "recorder path invalid";
            case QCAR_ERROR_CODE_STORAGE_DEVICE_NOT_FOUND:
                return "storage device not found";
            case QCAR_ERROR_CODE_SDCARD_CREATE_FILE_FAILED:
                return "create file on storage failed";
            case QCAR_ERROR_CODE_SDCARD_WRITE_VIDEO_LOST:
                return "storage too slow, video frames lost";
            case QCAR_ERROR_CODE_RECORDER_STOP_MUXER_FAILED:
                return "stop muxer failed";
            default:
                return "unknown error " + code;
        }
    }
}
