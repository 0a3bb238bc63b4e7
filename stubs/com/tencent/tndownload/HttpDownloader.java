// Stand-in for the resource download SDK (com.tencent.tndownload), which no registry serves: the
// app's HTTP side that the SDK downloads through.
package com.tencent.tndownload;

import java.util.Map;

public interface HttpDownloader {

    interface ChunkListener {
        void onData(Object data);

        void onError(int code);
    }

    boolean supportsRange(DownloadInfo info);

    void downloadRange(DownloadInfo info, long start, long end, ChunkListener listener);

    <T> void requestJson(String key, Map<String, String> params, ChunkListener listener, Class<T> clazz);

    int getType();

    /**
     * As many threads as the environment allows.
     */
    default int getMaxThreads() {
        return DownloadEnv.getCallback() == null ? 1 : DownloadEnv.getCallback().getThreadCount();
    }
}
