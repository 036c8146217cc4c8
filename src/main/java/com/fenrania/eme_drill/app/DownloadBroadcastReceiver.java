/*
 * Handles the system's download-complete broadcast for an app update: it acts only when the
 * finished download's id equals the id saved under "downloadId" in the "versionUpdate"
 * preferences, then queries DownloadManager for that download's status. On success it saves the
 * local file path under "downloadUri" and launches the package installer; on failure or any other
 * status it removes the download.
 */
package com.fenrania.eme_drill.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.tj.cn.commonutils.utils.ToastUtil;

import java.io.File;

public class DownloadBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "DownloadBroadcastReceiv";

    public DownloadBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        downloadComplete(context, intent);

    }

    /**
     * 处理下载完成
     */
    private void downloadComplete(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences("versionUpdate", Context.MODE_PRIVATE);
        long enqueceId = preferences.getLong("downloadId", 0);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long receiverId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // The saved id defaults to 0 and the broadcast id to -1, so a value missing on either side
        // never matches, and broadcasts for other downloads are ignored.
        if (enqueceId != receiverId) {
            return;
        }
        DownloadManager.Query downId_query = new DownloadManager.Query();
        downId_query.setFilterById(enqueceId);
        //新建一个Cursor
        Cursor cursor = downloadManager.query(downId_query);
        if (cursor != null) {
            // An empty cursor means there is no record for this id, so nothing happens beyond
            // closing the cursor.
            if (cursor.moveToFirst()) {

                int statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);

                if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(statusColumn)) {

                        ToastUtil.showMsg("下载完成");
                            String filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("downloadUri", filename);
                            // commit writes synchronously, so the path is stored before the
                            // installer is started.
                            editor.commit();
                            installVersion(filename, context);

                } else if (DownloadManager.STATUS_FAILED == cursor.getInt(statusColumn)) {
                    ToastUtil.showMsg("抱歉，下载失败");
                    downloadManager.remove(receiverId);
                } else {
                    downloadManager.remove(receiverId);
                }
            }
            cursor.close();
        }
    }

    /**
     * 安装新版本
     */
    private void installVersion(String filename, Context context) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the activity is started from a receiver's context rather than
        // an activity; setFlags comes first since it replaces all flags, and the later addFlags
        // calls add to it.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //如果是7.0的安装，需要使用getUriForFile()让apk文件可以在其他应用使用
        if (Build.VERSION.SDK_INT > 23) {
            File file = new File(filename);
            // The authority string must match the FileProvider declared for this app, or
            // getUriForFile throws.
            Uri apkUri = FileProvider.getUriForFile(context, "com.fenrania.eme_drill.fileprovider", file);
            //添加过后系统才有临时读写数据的权限
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            //7.0以上方法结束
        } else {
            install.setDataAndType(Uri.parse("file://" + filename), "application/vnd.android.package-archive");
        }
        context.startActivity(install);
    }

}
