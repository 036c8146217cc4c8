/*
 * Builds storage paths for recorded video and pictures and keeps a SQLite table of recording paths
 * in step with the files on the card. getVideoPath names a file inside a temp folder, runs
 * checkSpaceAndDelete to free room by deleting entries the helper hands back, and records the new
 * path; updateVideoPath later moves the file out of temp and updates its row. getLockVideoPath
 * builds the same names under LockVideo without adding a row. The static storageFiles list is
 * shared: scanDirectoryAndInsertRealize fills it and scanDirectoryAndInsert must run afterwards to
 * write it, while forceUpdateScanDirectory rebuilds the table in one pass.
 */
package com.galrenex.qcarlib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMuxer;
import android.os.Build;
import android.widget.Toast;

import app.database.SharedDatabase;

import com.galrenex.qcarapi.recorder.QCarEncParam;
import com.galrenex.qcarapi.stream.QCarCamera;
import com.galrenex.qcarapi.util.QCarError;
import com.galrenex.qcarapi.util.QCarLog;
import com.galrenex.qcarlib.db.RecorderSQLiteOpenHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecorderUtil {
    public static String TAG = "RecorderUtil";

    /**
     * Media type codes passed to the path builders: values 0 to 3 pick a video file prefix and 4 a
     * JPEG picture; any other value falls through to a fixed error path.
     */
    public static final int MEDIA_VIDEO_TYPE_MIAN_STRAM = 0x0;
    public static final int MEDIA_VIDEO_TYPE_MERGE_STREAM = 0x1;
    public static final int MEDIA_VIDEO_TYPE_SUB_STREAM = 0x2;
    public static final int MEDIA_VIDEO_TYPE_COLLISION_STREAM = 0x3;
    public static final int MEDIA_VIDEO_TYPE_PICTURE_JPEG = 0x4;
    public static boolean DEBUG = true;

    /**
     * Shared between the scan methods, so whichever method fills it decides what
     * scanDirectoryAndInsert writes.
     */
    public static ArrayList<File> storageFiles = new ArrayList<File>();

    public enum MediaDataType {
        VIDEO_DATA_TYPE, AUDIO_DATA_TYPE
    }
    /**
     * Created lazily by getRsqliteHelper; read it through that method rather than directly, since
     * it stays null until the first call.
     */
    public static RecorderSQLiteOpenHelper rsqliteHelper = null;

    /**
     * Returns true when there is room to record, deleting recordings until there is; returns false
     * after reporting an error to the camera callback, if one is set.
     */
    public static boolean checkSpaceAndDelete(Context context, String path, int csiphyNum, int channel) {
        try {
            // Deleting starts only below the first threshold but continues until free space
            // reaches that threshold plus the removal limit, so it does not run again on every new
            // file; with a threshold of 500 and a limit of 200, deletion begins under 500 and
            // stops at 700 or more.
            if (StorageUtil.getDiskCapacity(path).getLeftCapacity() < StorageUtil.getCapacityLeftInSdcard()) {

                while (StorageUtil.getDiskCapacity(path).getLeftCapacity() < StorageUtil.getCapacityLeftInSdcard() + StorageUtil.getCapacityRemoveLimit()) {
                    String retPath = getRsqliteHelper(context).queryFirstRecorderPathAndDelete();
                    // A null path means the helper had nothing left to delete, so the card cannot
                    // be freed and the space-limit error is raised for this camera and channel.
                    if (retPath == null) {
                        QCarLog.e(QCarLog.LOG_MODULE_RECORDER, TAG, " 内存卡满，录像不能启动");
                        if ((null != QCarCamera.getOnErrorCB())) {
                            QCarCamera.getOnErrorCB().onError(QCarError.QCAR_ERROR_TYPE_AIS_ACTIVITY, QCarError.QCAR_ERROR_CODE_SPACELIMIT,
                                    QCarError.getErrTextByCode(QCarError.QCAR_ERROR_CODE_SPACELIMIT).getBytes(),
                                    csiphyNum, channel);
                        }
                        return false;
                    } else {
                        QCarLog.i(QCarLog.LOG_MODULE_RECORDER, TAG, " delete path = " + retPath + " left capacity = " + StorageUtil.getDiskCapacity(path).getLeftCapacity());
                    }
                }
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
            if ((null != QCarCamera.getOnErrorCB())) {
                QCarCamera.getOnErrorCB().onError(QCarError.QCAR_ERROR_TYPE_AIS_ACTIVITY, QCarError.QCAR_ERROR_CODE_RECODER_PATH_INVALID,
                        QCarError.getErrTextByCode(QCarError.QCAR_ERROR_CODE_RECODER_PATH_INVALID).getBytes(), -1, -1);
            }
            return false;
        }
        return true;
    }

    public static void forceUpdateScanDirectory(Context context) {
        RecorderSQLiteOpenHelper sqLiteOpenHelper = getRsqliteHelper(context);
        // The table is emptied first, so if storage is missing the method returns with no rows
        // left at all.
        sqLiteOpenHelper.truncateTable("recorder");

        String directory = StorageUtil.getStoragePath(context, true);
        if (directory == null) {
            QCarLog.i(QCarLog.LOG_MODULE_RECORDER, TAG, " forceUpdateScanDirectory sd/usb is out, could not got storage path");
            return;
        }

        // Cleared here because scanDirectoryAndInsertRealize only adds to the shared list; without
        // this, old entries would be inserted again.
        storageFiles.clear();
        StorageUtil.getStorageFilesSort(directory, storageFiles);

        SQLiteDatabase database = SharedDatabase.getInstance(sqLiteOpenHelper).getWritableDatabase();
        for (File file : storageFiles) {
            ContentValues cv = new ContentValues();
            cv.put("recorderPath", file.getAbsolutePath());
            // Each row takes the file's last-modified time as its insert time, not the time of the
            // scan.
            cv.put("insertTime", file.lastModified());
            database.insert("recorder", null, cv);
        }

        // Inserts are done on the shared database handle, which is released only after all of
        // them.
        SharedDatabase.getInstance(sqLiteOpenHelper).release();
    }

    /**
     * Returns errorNo -1 when storage is missing and -2 when space cannot be freed; if the
     * directory cannot be created the path stays null with errorNo 0, so callers must check the
     * path as well.
     */
    public static PathUtil getLockVideoPath(Context context, int mediaVideoType, QCarEncParam.EncVideoParam mainEncVideoParam) {
        PathUtil pathUtil = new PathUtil(null, 0);
        String filePath = StorageUtil.getStoragePath(context, true);
        if (filePath == null) {
            pathUtil.setErrorNo(-1);
            return pathUtil;
        }
        String path;
        // Merge streams go one level deeper, into LockVideo/merge.
        filePath += "/LockVideo";
        if (mediaVideoType == MEDIA_VIDEO_TYPE_MERGE_STREAM) {
            filePath += "/merge";
        }
        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            boolean mkdir = fileDir.mkdirs();
            if (!mkdir) {
                Toast.makeText(context,"Failed to make directory", Toast.LENGTH_LONG).show();
                QCarLog.e(QCarLog.LOG_MODULE_RECORDER, TAG, "Failed to make directory");
                return pathUtil;
            }
        }
        if (mediaVideoType == MEDIA_VIDEO_TYPE_MIAN_STRAM) {
            // Names follow prefix_camera_channel_stamp plus suffix, e.g. camera 1, channel 2 with
            // an MPEG-4 muxer format gives main_1_2_ followed by a 14-digit stamp and ".mp4";
            // merge names leave out the channel.
            path = filePath + "/main_" + mainEncVideoParam.getCsiphyNum() + "_" + mainEncVideoParam.getChannel() + "_" + stampToDate(System.currentTimeMillis()) +
                    getSuffixName(mainEncVideoParam.getEncoderMineType(), 0, mainEncVideoParam.getStreamOutputFormat());
        } else if (mediaVideoType == MEDIA_VIDEO_TYPE_MERGE_STREAM) {
            path = filePath + "/merge_" + mainEncVideoParam.getCsiphyNum() + "_" + stampToDate(System.currentTimeMillis()) +
                    getSuffixName(mainEncVideoParam.getEncoderMineType(), 0, mainEncVideoParam.getStreamOutputFormat());
        } else if (mediaVideoType == MEDIA_VIDEO_TYPE_COLLISION_STREAM) {
            path = filePath + "/collision_" + mainEncVideoParam.getCsiphyNum() + "_" + mainEncVideoParam.getChannel() + "_" + stampToDate(System.currentTimeMillis()) +
                    getSuffixName(mainEncVideoParam.getEncoderMineType(), 0, mainEncVideoParam.getStreamOutputFormat());
        } else if (mediaVideoType == MEDIA_VIDEO_TYPE_SUB_STREAM) {
            path = filePath + "/child_" + mainEncVideoParam.getCsiphyNum() + "_" + mainEncVideoParam.getChannel() + "_" + stampToDate(System.currentTimeMillis()) +
                    getSuffixName(mainEncVideoParam.getEncoderMineType(), 1, mainEncVideoParam.getStreamOutputFormat());
        } else
            path = "/sdcard/DCIM/err.stream";

        QCarLog.i(QCarLog.LOG_MODULE_RECORDER, TAG, " getLockVideoPath path = " + path);
        // Space is checked after the name is built, and no database row is added for lock videos.
        if (checkSpaceAndDelete(context, filePath, mainEncVideoParam.getCsiphyNum(), mainEncVideoParam.getChannel()) == false) {
            pathUtil.setErrorNo(-2);
            return pathUtil;
        } else {
            pathUtil.setPath(path);
        }

        return pathUtil;
    }

    public static String getPicturePath(Context context, int MediaVideoType, int csiphyNum, int channel) {
        String path;
        String filePath = StorageUtil.getStoragePath(context, true);
        if (filePath == null) {
            QCarLog.w(QCarLog.LOG_MODULE_TAK_PIC, TAG, " getPicturePath: sd/usb is out could not got storage root path");
            return null;
        }
        filePath += "/" + "Pic";
        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            // mkdir creates only the last level and its result is not checked, so the path is
            // returned even if the folder could not be made.
            fileDir.mkdir();
            QCarLog.i(QCarLog.LOG_MODULE_TAK_PIC, TAG, "创建文件夹路径为：" + fileDir);
        }

        if (MediaVideoType == MEDIA_VIDEO_TYPE_PICTURE_JPEG) {
            path = filePath + "/pic_" + csiphyNum + "_" + channel + "_" + stampToDate(System.currentTimeMillis()) + ".jpeg";
        } else
            path = "/sdcard/DCIM/err.stream";

        QCarLog.i(QCarLog.LOG_MODULE_TAK_PIC, TAG, " getPicturePath path = " + path);
        return path;
    }

    /**
     * Synchronized so concurrent first calls build one helper; the context from the first call is
     * the one the helper keeps.
     */
    public synchronized static RecorderSQLiteOpenHelper getRsqliteHelper(Context context) {
        if (rsqliteHelper == null) {
            rsqliteHelper = new RecorderSQLiteOpenHelper(context, "recorder");
        }
        return rsqliteHelper;
    }

    /**
     * Stream type 0 is chosen by muxer output format and stream type 1 by encoder MIME type, which
     * must then be non-null; anything not matched gets ".mp4".
     */
    public static String getSuffixName(String EncoderMineType, int streamType, int streamOutputFormat) {
        // The format value that maps to ".ts" depends on the SDK level, so the same number can map
        // to ".ts" on one platform version and ".mp4" on another.
        final int MUXER_OUTPUT_MPEG_4_FORMAT = (Build.VERSION.SDK_INT == 28 ? 4 : 2);
        if (streamType == 0) {
            if (streamOutputFormat == MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4) {
                return ".mp4";
            } else if (streamOutputFormat == MUXER_OUTPUT_MPEG_4_FORMAT) {
                return ".ts";
            }
        } else if (streamType == 1) {
            // "avc" is tested before "hevc", so a type containing both gets ".h264".
            if (EncoderMineType.contains("avc"))
                return ".h264";
            if (EncoderMineType.contains("hevc"))
                return ".h265";
        }
        return ".mp4";
    }

    public static PathUtil getVideoPath(Context context, int mediaVideoType, QCarEncParam.EncVideoParam mainEncVideoParam) {
        PathUtil pathUtil = new PathUtil(null, 0);
        String filePath = StorageUtil.getStoragePath(context, true);
        if (filePath == null) {
            pathUtil.setErrorNo(-1);
            return pathUtil;
        }
        String path;
        if (mediaVideoType == MEDIA_VIDEO_TYPE_MERGE_STREAM) {
            filePath += "/merge";
        }
        // New recordings always go into a temp subfolder; updateVideoPath moves them out by
        // removing that part of the path.
        filePath +="/temp";
        // 创建录像临时文件夹
        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
            // A failed mkdirs is only logged; the path is still built and returned.
            boolean ret = fileDir.mkdirs();
            QCarLog.i(QCarLog.LOG_MODULE_COLLISION, TAG, "create temp video path："+ fileDir + " ret = " + ret);
        }
        if (mediaVideoType == MEDIA_VIDEO_TYPE_MIAN_STRAM) {
            path = filePath + "/main_" + mainEncVideoParam.getCsiphyNum() + "_" + mainEncVideoParam.getChannel() + "_" + stampToDate(System.currentTimeMillis()) +
                    getSuffixName(mainEncVideoParam.getEncoderMineType(), 0, mainEncVideoParam.getStreamOutputFormat());
        } else if (mediaVideoType == MEDIA_VIDEO_TYPE_MERGE_STREAM) {
            path = filePath + "/merge_" + mainEncVideoParam.getCsiphyNum() + "_" + stampToDate(System.currentTimeMillis()) +
                    getSuffixName(mainEncVideoParam.getEncoderMineType(), 0, mainEncVideoParam.getStreamOutputFormat());
        } else if (mediaVideoType == MEDIA_VIDEO_TYPE_COLLISION_STREAM) {
            path = filePath + "/collision_" + mainEncVideoParam.getCsiphyNum() + "_" + mainEncVideoParam.getChannel() + "_" + stampToDate(System.currentTimeMillis()) +
                    getSuffixName(mainEncVideoParam.getEncoderMineType(), 0, mainEncVideoParam.getStreamOutputFormat());
        } else if (mediaVideoType == MEDIA_VIDEO_TYPE_SUB_STREAM) {
            path = filePath + "/child_" + mainEncVideoParam.getCsiphyNum() + "_" + mainEncVideoParam.getChannel() + "_" + stampToDate(System.currentTimeMillis()) +
                    getSuffixName(mainEncVideoParam.getEncoderMineType(), 1, mainEncVideoParam.getStreamOutputFormat());
        } else
            path = "/sdcard/DCIM/err.stream";

        QCarLog.i(QCarLog.LOG_MODULE_RECORDER, TAG, " getVideoPath path = " + path);
        // The space check comes before the insert, so a failed check leaves no row for a file that
        // will never be written.
        if (checkSpaceAndDelete(context, filePath, mainEncVideoParam.getCsiphyNum(), mainEncVideoParam.getChannel()) == false) {
            pathUtil.setErrorNo(-2);
            return pathUtil;
        }
        // The row is written with the current time before the file exists, so the table already
        // holds the temp path while recording runs.
        getRsqliteHelper(context).insertRecorder(path, new Date().getTime());
        pathUtil.setPath(path);
        return pathUtil;
    }

    public static void scanDirectoryAndInsert(Context context) {
        RecorderSQLiteOpenHelper sqLiteOpenHelper = getRsqliteHelper(context);
        // Must be preceded by scanDirectoryAndInsertRealize, which fills storageFiles; with an
        // empty list nothing is inserted but the scan flag is still set.
        sqLiteOpenHelper.setScanDirectory(true);
        SQLiteDatabase database = SharedDatabase.getInstance(sqLiteOpenHelper).getWritableDatabase();
        for (File file : storageFiles) {
            ContentValues cv = new ContentValues();
            cv.put("recorderPath", file.getAbsolutePath());
            cv.put("insertTime", file.lastModified());
            database.insert("recorder", null, cv);
        }
        SharedDatabase.getInstance(sqLiteOpenHelper).release();
    }

    public static void scanDirectoryAndInsertRealize(Context context) {
        String directory = StorageUtil.getStoragePath(context, true);
        if (directory == null) {
            QCarLog.i(QCarLog.LOG_MODULE_RECORDER, TAG, " scanDirectoryAndInsertRealize sd/usb is out, could not got storage path");
            return;
        }
        // Appends to storageFiles without clearing it first, unlike forceUpdateScanDirectory.
        StorageUtil.getStorageFilesSort(directory, storageFiles);
    }

    public static String stampToDate(long s) {
        String res;
        // A new formatter is made on each call because SimpleDateFormat is not safe to share
        // between threads; times use the default time zone and whole seconds, so two files of the
        // same type and channel made in the same second get the same name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(s);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Returns 0 when the path has no temp part or the rename succeeds, and -1 after three failed
     * renames.
     */
    public static int updateVideoPath(Context context, String path) {

        String updatePath = StorageUtil.removeTempInPath(path);
        if (updatePath.equals(path)) {
            return 0;
        }

        File file = new File(path);
        boolean result = true;
        for (int i = 0; i < 3; i++) { // 重命名文件，失败时最多尝试三次
            result = file.renameTo(new File(updatePath));

            if (result) {
                // The database row is changed only after the rename succeeds, so the table never
                // points at a path that does not yet exist.
                getRsqliteHelper(context).updateRecorderPath(path, updatePath);
                return 0;
            }
            QCarLog.e(QCarLog.LOG_MODULE_RECORDER, TAG, "Rename file failed! old path = " + path + " update path = " + updatePath);
            try {
                // A short pause lets a file that is still busy be released before the next try; an
                // interrupt is printed and the retries go on.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }
}
