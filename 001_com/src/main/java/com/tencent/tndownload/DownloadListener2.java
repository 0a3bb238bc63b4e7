/*
 * Callbacks for one queued download: progress as bytes written so far, then either success or
 * failure with its cause.
 */
package com.tencent.tndownload;

/**
 * Outcome of one queued download.
 */
public interface DownloadListener2 {

    void onDownloading(long totalWriteSize, DownloadInfo downloadInfo);

    void onDownloadSuccess(DownloadInfo downloadInfo);

    void onDownloadFail(DownloadInfo downloadInfo, Throwable throwable);
}
