// Replacement for PRDownloader's DownloadRequest (not served here): one HTTP download on a background thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private final String url, dirPath, fileName;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener startListener;
    private OnProgressListener progressListener;
    private OnDownloadListener downloadListener;
    private volatile boolean cancelled;
    private volatile HttpURLConnection conn;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener l) {
        startListener = l;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener l) {
        progressListener = l;
        return this;
    }

    /**
     * Each call starts a new download from byte zero on its own thread. PRDownloader can pause and
     * resume a download; this stub can do neither.
     */
    public int start(OnDownloadListener l) {
        downloadListener = l;
        int id;
        synchronized (PRDownloader.running) {
            id = ++PRDownloader.lastId;
            PRDownloader.running.add(this);
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
        t.setDaemon(true);
        t.start();
        return id;
    }

    void cancel() {
        cancelled = true;
        HttpURLConnection c = conn;
        if (c != null) {
            c.disconnect();
        }
    }

    private void post(final Runnable r) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }

    private void fail(final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) downloadListener.onError(new Error(message));
            }
        });
    }

    private void download() {
        File file = new File(dirPath, fileName);
        boolean ok = false;
        try {
            new File(dirPath).mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (cancelled) return;
            conn.connect();
            post(new Runnable() {
                @Override
                public void run() {
                    if (startListener != null) startListener.onStartOrResume();
                }
            });
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                String msg = conn.getHeaderField(0);
                if (msg == null) msg = code + " " + conn.getResponseMessage();
                InputStream es = conn.getErrorStream();
                if (es != null) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(es, body, -1);
                    if (body.size() > 0) msg += "\n" + body.toString("UTF-8");
                }
                fail(msg);
                return;
            }
            long total = conn.getContentLengthLong();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                copy(in, out, total);
            }
            ok = !cancelled;
            if (ok) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadListener != null) downloadListener.onDownloadComplete();
                    }
                });
            }
        } catch (IOException e) {
            fail(e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            if (!ok) file.delete();
            if (conn != null) conn.disconnect();
            synchronized (PRDownloader.running) {
                PRDownloader.running.remove(this);
            }
        }
    }

    private void copy(InputStream in, OutputStream out, final long total) throws IOException {
        byte[] buf = new byte[8192];
        long done = 0;
        int n;
        while (!cancelled && (n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            done += n;
            if (total > 0 && progressListener != null) {
                final Progress p = new Progress(done, total);
                post(new Runnable() {
                    @Override
                    public void run() {
                        progressListener.onProgress(p);
                    }
                });
            }
        }
    }
}
