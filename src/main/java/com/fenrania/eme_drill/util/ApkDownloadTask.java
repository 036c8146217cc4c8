/*
 * Downloads an APK from the URL passed as the first execute argument into the app's external
 * downloads folder, then opens the system installer on it. onPreExecute shows a horizontal
 * progress dialog, and doInBackground streams the response to a new file while publishing percent
 * progress. onPostExecute closes the dialog and then either calls installApk or shows a failure
 * toast. A null result from doInBackground marks a failed download. The force-update flag only
 * decides whether the dialog can be cancelled.
 */
package com.fenrania.eme_drill.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloadTask extends AsyncTask<String, Integer, File> {
    private static final String TAG = "ApkDownloadTask";
    private final Context context;
    /**
     * When true the dialog cannot be cancelled, so the user has to wait for the download to end.
     */
    private final boolean isForceUpdate;
    private ProgressDialog progressDialog;

    public ApkDownloadTask(Context context, boolean isForceUpdate) {
        this.context = context;
        this.isForceUpdate = isForceUpdate;
    }

    @Override
    protected void onPreExecute() {
        // 显示进度对话框
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("下载更新");
        progressDialog.setMessage("正在下载新版本，请稍候...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(!isForceUpdate);
        // Backing out of an optional update stops the download, so nothing is installed.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) makes isCancelled return true, and the read loop checks that flag.
                cancel(true);
            }
        });
        progressDialog.show();
    }

    @Override
    protected File doInBackground(String... params) {
        // A missing URL yields null, which leads to the failure toast.
        if (params.length == 0 || params[0] == null) {
            return null;
        }

        String apkUrl = params[0];
        File apkFile = null;

        try {
            // 创建URL对象
            URL url = new URL(apkUrl);

            // 打开连接
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // 检查响应码
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            // 获取文件大小
            int fileLength = connection.getContentLength();

            // 获取应用的外部存储私有目录
            File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (downloadDir == null) {
                return null;
            }

            // 创建下载目录
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }

            // 生成唯一文件名，避免覆盖
            String fileName = "update_" + System.currentTimeMillis() + ".apk";
            apkFile = new File(downloadDir, fileName);

            // 输入流和输出流
            InputStream input = connection.getInputStream();
            FileOutputStream output = new FileOutputStream(apkFile);

            // 缓冲区
            byte[] data = new byte[4096];
            long total = 0;
            int count;

            // 下载文件
            while ((count = input.read(data)) != -1 && !isCancelled()) {
                total += count;

                // 更新进度
                if (fileLength > 0) {
                    // total is a long, so multiplying by 100 cannot overflow an int. For example,
                    // 2,500,000 of 10,000,000 bytes gives 25.
                    int progress = (int) ((total * 100) / fileLength);
                    publishProgress(progress);
                }

                output.write(data, 0, count);
            }

            // 关闭流
            output.close();
            input.close();
            connection.disconnect();

        } catch (Exception e) {
            Log.e(TAG, "下载APK出错: " + e.getMessage(), e);
            // 不完整的文件不能安装
            apkFile = null;
        }

        return apkFile;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // 更新进度条
        if (progressDialog != null && values.length > 0) {
            progressDialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(File apkFile) {
        // 关闭进度对话框
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (apkFile != null && apkFile.exists()) {
            // 下载成功，安装APK
            installApk(apkFile);
        } else {
            // 下载失败
            Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    private void installApk(File apkFile) {
        Uri apkUri;

        // 处理不同Android版本的URI生成方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0+ 需要使用FileProvider
            apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        } else {
            // Android 7.0以下直接使用文件URI
            apkUri = Uri.fromFile(apkFile);
        }

        // 创建安装意图
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK lets the intent start even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "安装APK出错: " + e.getMessage(), e);
            // 尝试使用另一种方式安装
            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(apkUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(context, "安装失败，请手动安装", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
