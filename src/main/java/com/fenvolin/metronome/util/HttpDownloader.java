/*
 * Fetches a URL into a local file. downloadFiles captures the current listener and starts a new
 * thread that calls download, then posts success or failure through a main-looper Handler.
 * download creates the parent folder and requires HTTP 200. It streams the body in 8 KB chunks and
 * closes streams and the connection in finally, deleting the file if writing did not finish.
 */
package com.fenvolin.metronome.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载. Downloads on a worker thread and reports to the listener on the main thread.
 */
public class HttpDownloader {

    /**
     * Bound to the main looper, so posted listener callbacks run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadListener downloadListener;

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * 下载文件 to dir + fileName (dir ends with "/"). The listener set at the time of this call
     * receives the result; a partly written file is deleted on failure.
     */
    public void downloadFiles(String url, String dir, String fileName) {
        // Captured now, so a later setDownloadListener does not redirect this download's result.
        final DownloadListener listener = downloadListener;
        // Each call starts its own thread with no limit, so several downloads can run at once.
        new Thread(() -> {
            File file = new File(dir + fileName);
            try {
                // download throws on any failure, so reaching the next line means the file was
                // fully written.
                download(url, file);
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.successDownload(url, file);
                    }
                });
            } catch (Exception e) {
                // Every exception, including an unexpected runtime one, ends in failureDownload.
                LogUtil.i("下载失败：" + url + " " + e.toString());
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.failureDownload(url);
                    }
                });
            }
        }).start();
    }

    private void download(String url, File file) throws IOException {
        File parent = file.getParentFile();
        // The parent folder need not exist beforehand; if it cannot be created, the IOException
        // reaches failureDownload.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect and 30 s for each read; the read timeout limits each wait between
        // chunks, not the whole transfer.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        InputStream in = null;
        OutputStream out = null;
        boolean done = false;
        try {
            int code = connection.getResponseCode();
            // Any other status, e.g. 404 or a redirect HttpURLConnection did not follow, fails as
            // "http 404" and so on.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + code);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            // Set only after the copy loop and flush both succeed, so the cleanup below can tell a
            // finished file from a partial one.
            done = true;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            // Disconnect runs after both streams are closed, on success and failure alike.
            connection.disconnect();
            // out is non-null only once the file was opened; a non-200 reply never opens it, so an
            // existing file at that path is left untouched.
            if (out != null && !done) {
                // drop the partly written file
                file.delete();
            }
        }
    }

    /**
     * Both callbacks arrive on the main thread, once per downloadFiles call.
     */
    public interface DownloadListener {
        /**
         * @param url  the downloaded url
         * @param file the written file
         */
        void successDownload(String url, File file);

        /**
         * @param url the url that failed
         */
        void failureDownload(String url);
    }
}
