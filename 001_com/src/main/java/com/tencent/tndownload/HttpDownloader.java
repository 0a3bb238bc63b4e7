package com.tencent.tndownload;

import java.util.Map;

/**
 * The HTTP side that the app hands to DownloadEnv: range requests for the resources and the
 * config request.
 */
public interface HttpDownloader {

    /**
     * Receives a response body (an InputStream for a range, the parsed object for a config) or an
     * error code.
     */
    interface ChunkListener {
        void onData(Object data);

        void onError(int errorCode);
    }

    boolean supportsRange(DownloadInfo info);

    void downloadRange(DownloadInfo info, long start, long end, ChunkListener listener);

    <T> void requestJson(String key, Map<String, String> params, ChunkListener listener, Class<T> clazz);

    int getType();

    /**
     * Threads per download: the environment's thread count.
     */
    default int getMaxThreads() {
        DownloadEnvCallback callback = DownloadEnv.getCallback();
        return callback != null ? callback.getThreadCount() : 1;
    }
}
