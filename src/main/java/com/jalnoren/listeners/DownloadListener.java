/*
 * Receives a download's start, progress, pause, completion and failure, each with its
 * BaseDownloadInfo; a failure adds a reason code and a message.
 */
package com.jalnoren.listeners;

import com.jalnoren.bean.BaseDownloadInfo;

/**
 * A download's progress, reported on the main looper.
 */
public interface DownloadListener {

    void onStart(BaseDownloadInfo info);

    void onDownloading(BaseDownloadInfo info);

    void onPause(BaseDownloadInfo info);

    void onCompleted(BaseDownloadInfo info);

    void onFailed(BaseDownloadInfo info, int reason, String msg);
}
