/*
 * Reports progress for one download id: its state, bytes downloaded and total bytes.
 */
package com.tencent.dreamreader.modules.filedownload.listener;

public interface ProgressListener {
    void onProgress(String id, int state, long downloaded, long total);
}
