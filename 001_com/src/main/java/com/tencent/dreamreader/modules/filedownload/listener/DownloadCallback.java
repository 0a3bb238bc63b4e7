package com.tencent.dreamreader.modules.filedownload.listener;

import com.tencent.dreamreader.modules.filedownload.info.DownloadInfo;

/**
 * DownloadTask posts these through Application.getInstance().post; onSuccess, onError and onPause
 * match result states 0, 2 and 1.
 */
public interface DownloadCallback {
    void onError(DownloadInfo downloadInfo, Object result);

    void onPause(DownloadInfo downloadInfo, Object result);

    void onProgress(DownloadInfo downloadInfo, long downloaded, long total);

    void onStart(DownloadInfo downloadInfo, Object result);

    void onSuccess(DownloadInfo downloadInfo, Object result);
}
