/*
 * A callback for response-body read progress, given as a total and a count.
 */
package com.tencent.renews.network.http.network;

/**
 * 读取响应体的进度
 */
public interface ProgressListener {
    void onProgress(int total, int count);
}
