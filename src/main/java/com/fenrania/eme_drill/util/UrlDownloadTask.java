/*
 * Downloads one HTTP resource on a background thread and reports back through the callback on the
 * main thread. doInBackground resolves the app's private downloads folder, requests the URL and
 * streams the body into a file named by the second parameter, publishing a percentage as it goes.
 * onProgressUpdate forwards each percentage, and onPostExecute chooses onSuccess or onError. Any
 * exception in the background step is caught, kept in error and turned into a null result, and
 * that null is the signal onPostExecute uses to report the failure.
 */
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
 * keeps fileName. The callback hears the progress in percent (when the length is known) and the
 * file or the error.
 */
public class UrlDownloadTask extends AsyncTask<String, Integer, File> {
    private static final String TAG = "UrlDownloadTask";
    private final Context context;
    private final DownloadCallback callback;
    /**
     * Written on the background thread only when doInBackground fails and returns null, and read
     * afterwards in onPostExecute.
     */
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
        try {
            // params[0] is the URL and params[1] the file name; with fewer than two values the
            // index error is caught below and reaches onError.
            String url = params[0];
            String name = params[1];

            // The folder is private to the app; the call returns null when external storage is not
            // available, which is turned into an error.
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                throw new IllegalStateException("no download folder");
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();
            // Any status other than 200 is a failure, so the file is not created for error pages.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length, and progress is then never published.
            int length = connection.getContentLength();
            // FileOutputStream truncates a file that already has this name, so a repeat download
            // replaces the earlier one.
            File file = new File(dir, name);
            InputStream input = connection.getInputStream();
            FileOutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[4096];
                // A long keeps total * 100 from overflowing: at 30,000,000 bytes an int product of
                // 3,000,000,000 would pass its limit. For example, 2048 of 8192 bytes gives 2048 *
                // 100 / 8192 = 25.
                long total = 0;
                int count;
                while ((count = input.read(buffer)) != -1) {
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
        callback.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        // A null file comes only from the catch block, so error is set whenever onError is called
        // from here.
        if (file != null) {
            callback.onSuccess(file);
        } else {
            callback.onError(error);
        }
    }
}
