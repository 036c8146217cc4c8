/*
 * Thin wrapper over static storage and recorder utilities for free space limits, the root storage
 * path and media directory scans. Its only state is a flag recording that a scan was started.
 */
package com.galrenex.qcarapi.recorder;

import android.content.Context;

import com.galrenex.qcarapi.util.QCarLog;
import com.galrenex.qcarlib.utils.RecorderUtil;
import com.galrenex.qcarlib.utils.StorageUtil;

public class QCarRecorderSetting {
    public boolean scanDirectory = false;
    public String TAG = QCarRecorderSetting.class.getSimpleName();

    public QCarRecorderSetting () {}

    public void setCapacityLeftInSdcard (int size) {
        StorageUtil.setCapacityLeftInSdcard(size);
    }

    public void getCapacityLeftInSdcard () {
        StorageUtil.getCapacityLeftInSdcard();
    }

    public void setRootStoragePath (String rootPath) {
        QCarLog.e(QCarLog.LOG_MODULE_RECORDER, TAG, "setRootStoragePath = " + rootPath);
        StorageUtil.setRootStoragePath(rootPath);
    }

    public void startScanDirectory (Context context) {
        // The flag is set before the scan call, so it reads true even if the scan fails, and no
        // method here clears it.
        scanDirectory = true;
        RecorderUtil.scanDirectoryAndInsert(context);
    }

    public boolean isScanDirectory () {
        return scanDirectory;
    }

    public void forceScanUpdateDirectory (Context context) {
        // Calls the forced scan directly and leaves the scanDirectory flag unchanged.
        RecorderUtil.forceUpdateScanDirectory(context);
    }
}
