// Replacement for PRDownloader (not served here): builds HTTP download requests and cancels running ones.
package com.downloader;

import java.util.HashSet;
import java.util.Set;

public class PRDownloader {
    static final Set<DownloadRequest> running = new HashSet<>();
    static int lastId;

    public static Builder download(String url, String dirPath, String fileName) {
        return new Builder(url, dirPath, fileName);
    }

    /**
     * Cancelled requests get no further callback in this stub, while PRDownloader reports them to
     * an OnCancelListener.
     */
    public static void cancelAll() {
        synchronized (running) {
            for (DownloadRequest r : running) {
                r.cancel();
            }
            running.clear();
        }
    }

    public static class Builder {
        private final String url, dirPath, fileName;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, dirPath, fileName);
        }
    }
}
