/*
 * ResponseBodyWrapper calls this after each chunk of the request body is written.
 */
package com.tencent.renews.network.base.body;

/**
 * 请求体写出时回报已写字节数
 */
public interface CacheConfig {
    void onWritten(long bytesWritten, long contentLength);
}
