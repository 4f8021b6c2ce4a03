/*
 * Fetches a URL into a file on a new background thread and reports progress, success or failure to
 * a Listener. Every report is posted through the given Handler. download(url) only works out a
 * file in the cache directory and hands over to download(url, filePath), which does the transfer.
 * Progress calls are posted in order before the single success call, and each call ends in at most
 * one onSuccess or one onFailure.
 */
package com.garmerel.glenmark.dermakonnect.network;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file on a background thread. Every listener call is posted through the
 * Handler given, so with a Handler made on the main thread the listener runs there.
 */
public class DownloadingImplementation implements Downloading {

    /**
     * Bytes read per call; a download of n bytes takes about n / 8192 reads.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Used only to find the cache directory for the one-argument download.
     */
    private final Context context;
    private final Handler handler;
    private final Listener listener;

    /**
     * All three are kept as given. The listener runs on whatever thread the handler's looper
     * serves.
     */
    public DownloadingImplementation(Context context, Handler handler, Listener listener) {
        this.context = context;
        this.handler = handler;
        this.listener = listener;
    }

    /**
     * Saves into the cache directory under the URL's last path segment, e.g. ".../files/report.pdf"
     * goes to cache/report.pdf.
     */
    @Override
    public void download(String url) {
        // A malformed URL throws MalformedURLException, an IOException. It is posted as a failure,
        // so no thread is started.
        String path;
        try {
            path = new URL(url).getPath();
        } catch (IOException e) {
            postFailure(e);
            return;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            name = "download";
        }
        download(url, new File(context.getCacheDir(), name).getAbsolutePath());
    }

    @Override
    public void download(final String url, final String filePath) {
        // Each call starts its own thread, so two calls download at the same time with no ordering
        // between them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any status outside 200 to 299 becomes an IOException. Its message reads
                    // "HTTP 404 for <url>", and it reaches the listener through the catch below.
                    int status = connection.getResponseCode();
                    if (status < 200 || status > 299) {
                        throw new IOException("HTTP " + status + " for " + url);
                    }
                    // getContentLength is -1 when the server sends no length, and then no progress
                    // is reported.
                    final int fileSize = connection.getContentLength();
                    final File file = new File(filePath);
                    File parent = file.getParentFile();
                    // Missing parent directories are created. An IOException is thrown only when
                    // they are still absent and mkdirs fails.
                    if (parent != null && !parent.exists() && !parent.mkdirs()) {
                        throw new IOException("Cannot create " + parent);
                    }
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        long total = 0;
                        int lastPercent = -1;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            total += read;
                            // The percent is known only when the server sent the length; it is
                            // reported each time it changes.
                            if (fileSize > 0) {
                                // Computed in long arithmetic, so total * 100 cannot overflow int
                                // on large files. For example, 4096 of 8192 bytes gives 50.
                                final int percent = (int) (total * 100 / fileSize);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onProgressUpdate(percent, fileSize);
                                        }
                                    });
                                }
                            }
                        }
                    } finally {
                        // Both streams close before onSuccess is posted, so the listener sees a
                        // complete file.
                        out.close();
                        in.close();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(url, file);
                        }
                    });
                } catch (Exception e) {
                    // Catches every Exception from the connection, the stream copy or the status
                    // check, and hands it to onFailure.
                    postFailure(e);
                } finally {
                    // The connection is released on both success and failure, after the listener
                    // call has been queued.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Wraps the exception in a posted Runnable, so onFailure runs on the handler's thread like the
     * other calls.
     */
    private void postFailure(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(e);
            }
        });
    }
}
