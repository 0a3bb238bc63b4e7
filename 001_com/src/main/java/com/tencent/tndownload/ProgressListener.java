package com.tencent.tndownload;

/**
 * Progress of one download thread: the bytes it has written so far.
 */
public interface ProgressListener {

    void onProgress(long currentWriteSize, DownloadInfo downloadInfo);
}
