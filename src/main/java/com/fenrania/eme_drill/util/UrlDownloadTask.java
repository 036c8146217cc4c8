package com.fenrania.eme_drill.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file of the app's download folder. execute(url, fileName); the file
 * keeps fileName, or the last part of the URL when no name is given. The callback hears the
 * progress in percent (when the length is known) and the file or the error.
 */
public class UrlDownloadTask extends AsyncTask<String, Integer, File> {
    private static final String TAG = "UrlDownloadTask";
    private final Context context;
    private final DownloadCallback callback;
    private Exception error;

    public interface DownloadCallback {
        void onSuccess(File file);

        void onError(Exception e);

        void onProgress(int progress);
    }

    public UrlDownloadTask(Context context, DownloadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected File doInBackground(String... params) {
        HttpURLConnection connection = null;
        File file = null;
        try {
            if (params.length == 0 || params[0] == null || params[0].isEmpty()) {
                throw new IllegalArgumentException("no url");
            }
            String url = params[0];
            String name = params.length > 1 && params[1] != null && !params[1].isEmpty()
                    ? params[1] : url.substring(url.lastIndexOf('/') + 1);
            // Only the last path part of the name is used, so it cannot leave the folder.
            name = new File(name).getName();
            if (name.isEmpty()) {
                throw new IllegalArgumentException("no file name");
            }

            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                throw new IllegalStateException("no download folder");
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            int length = connection.getContentLength();
            file = new File(dir, name);
            InputStream input = connection.getInputStream();
            FileOutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(buffer)) != -1) {
                    if (isCancelled()) {
                        throw new IllegalStateException("cancelled");
                    }
                    output.write(buffer, 0, count);
                    total += count;
                    if (length > 0) {
                        publishProgress((int) (total * 100 / length));
                    }
                }
            } finally {
                output.close();
                input.close();
            }
            return file;
        } catch (Exception e) {
            Log.e(TAG, "download failed: " + e.getMessage());
            // A partly written file is no result.
            if (file != null && file.exists()) {
                file.delete();
            }
            error = e;
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (callback != null && values.length > 0) {
            callback.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (callback == null) {
            return;
        }
        if (file != null) {
            callback.onSuccess(file);
        } else {
            callback.onError(error);
        }
    }
}
