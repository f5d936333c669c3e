/*
 * Shows the download notification on the main thread, streams the file in the background while
 * sending progress messages, and then sends one final message that carries either the file or
 * null. Only the handler updates the notification after the first call; this task only sends
 * messages.
 */
package com.elsavo.android.service;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the apk at the "url" extra into downloadDir. Progress (message 1, percent in arg1),
 * the finished file (message 2) and failure (message 3) go to the service's handler.
 */
class UpdateDownloadTask extends AsyncTask<Void, Void, File> {

    private final UpdateService service;

    UpdateDownloadTask(UpdateService service) {
        this.service = service;
    }

    @Override
    protected void onPreExecute() {
        UpdateService.showDownloadNotification(service);
    }

    @Override
    protected File doInBackground(Void... params) {
        String url = service.intent.getStringExtra("url");
        HttpURLConnection conn = null;
        try {
            File dir = new File(service.downloadDir);
            dir.mkdirs();
            // The file is named after the last path segment of the url; for example, .../app.apk
            // becomes app.apk.
            File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
            conn = (HttpURLConnection) new URL(url).openConnection();
            int length = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int done = 0;
            int percent = -1;
            for (int n; (n = in.read(buffer)) != -1 && !isCancelled(); ) {
                out.write(buffer, 0, n);
                done += n;
                // A message goes out only when the whole percent changes, so at most 101 times,
                // and never when the server gives no length (-1). done * 100L uses long
                // arithmetic, so large files do not overflow int.
                if (length > 0 && done * 100L / length != percent) {
                    percent = (int) (done * 100L / length);
                    service.handler.obtainMessage(1, percent, 0).sendToTarget();
                }
            }
            out.close();
            in.close();
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // null, which comes from an IOException, becomes message 3; a file becomes message 2.
        service.handler.obtainMessage(file == null ? 3 : 2, file).sendToTarget();
    }
}
