/*
 * ResponseBodyWrapper calls this on every read, passing the running byte total.
 */
package com.tencent.renews.network.base.body;

/**
 * 读取响应体时回报进度
 */
public interface ResponseInterceptor {
    void onProgress(long bytesRead, long contentLength);
}
