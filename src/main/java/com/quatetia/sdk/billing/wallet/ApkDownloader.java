/*
 * Streams the HTTP body into a .tmp file beside the target and renames it only after the whole
 * body is written, so the target path never holds a partial download.
 */
package com.quatetia.sdk.billing.wallet;

import com.quatetia.sdk.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an apk into dir/fileName on its own thread, then hands the file (null on failure) to the callback.
 */
public class ApkDownloader extends Thread {
    private final String url;
    private final String dir;
    private final String fileName;
    private final InstallCallback callback;

    public ApkDownloader(String url, String dir, String fileName, InstallCallback callback) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void run() {
        File file = new File(dir, fileName);
        File tmp = new File(dir, fileName + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The timeouts are 15 s to connect and 30 s per read. A timeout raises an IOException
            // that the catch below handles like any other failure.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 counts as a failure and goes to the catch block.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // renameTo reports failure by returning false instead of throwing, so this check turns
            // that into the same failure path.
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot rename " + tmp);
            }
        } catch (IOException e) {
            Logger.log("apk download failed: " + e);
            // The partial temp file is removed, and file is set to null so the callback receives
            // null.
            tmp.delete();
            file = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The callback runs on this download thread, not the main thread, and only after the
        // connection is closed.
        callback.onComplete(file);
    }
}
