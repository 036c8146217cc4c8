/*
 * Returns a fixed SDK version string and logs it under the recorder module each time the version
 * is queried.
 */
package com.galrenex.qcarapi;

import com.galrenex.qcarapi.util.QCarLog;

/**
 * Public property: version query
 */
public class QCarVersion {

    public static String TAG = "QCarVersion";

    /**
     * QCarGetVersion
     *
     * @return version information
     */
    public static String qcarGetVersion() {
        String strVersion = "DVR_SDK_Version_3.4.0";
        QCarLog.i(QCarLog.LOG_MODULE_RECORDER, TAG, strVersion);
        return strVersion;
    }

}
