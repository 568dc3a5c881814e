/*
 * Tracks one download: its URL and target file, fixed at creation, and its total and downloaded
 * byte counts, which change as it runs.
 */
package com.jalnoren.bean;

/**
 * One download's state.
 */
public class BaseDownloadInfo {

    private final String url;
    private final String filePath;
    /**
     * Stays 0 until setTotalSize is called.
     */
    private long         totalSize;
    private long         downloadedSize;

    public BaseDownloadInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}
