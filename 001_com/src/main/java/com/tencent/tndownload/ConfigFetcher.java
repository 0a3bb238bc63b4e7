/*
 * Fetches one resource's config. fetch asks DownloadEnv's downloader for JSON with an "id"
 * parameter, parsed as a ResConfigList, and takes the entry for resId. A missing id is filled in,
 * and the stored local path is kept when the stored version matches. An AtomicBoolean shared by
 * onData and onError ensures each fetch calls the listener once at most. Without a downloader, the
 * fetch fails at once on the caller's thread; otherwise callbacks arrive on the downloader's
 * threads.
 */
package com.tencent.tndownload;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Asks the config server for one resource's config. A fetched config of the version already stored
 * keeps the stored local path.
 */
public class ConfigFetcher {

    public interface ConfigFetchListener {
        void onConfigFetched(ResConfig resConfig);

        void onFetchConfigFail();
    }

    /**
     * listener must not be null; it is called on every path that reaches a result.
     */
    public static void fetch(final String resId, final ConfigFetchListener listener) {
        HttpDownloader downloader = DownloadEnv.getDownloader();
        // This is null when DownloadEnv.setup has not run or was given no downloader.
        if (downloader == null) {
            listener.onFetchConfigFail();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", resId);
        // The request may report more than once (data, then its finish); only the first counts.
        final AtomicBoolean done = new AtomicBoolean(false);
        downloader.requestJson(resId, params, new HttpDownloader.ChunkListener() {
            @Override
            public void onData(Object data) {
                // getAndSet returns the old value. The first callback sees false and goes on;
                // every later one sees true and returns, so onData followed by onError handles
                // only the data.
                if (done.getAndSet(true)) {
                    return;
                }
                ResConfig config = null;
                // A result of another type, or one with a null map, ends in failure like a missing
                // entry does.
                if (data instanceof ResConfigList && ((ResConfigList) data).data != null) {
                    config = ((ResConfigList) data).data.get(resId);
                }
                if (config == null) {
                    listener.onFetchConfigFail();
                    return;
                }
                // Entries may omit their id, so the id that was asked for is filled in.
                if (config.id == null) {
                    config.id = resId;
                }
                ResConfig stored = ResConfigStore.getInstance().getConfigs().get(resId);
                // When the versions match, the fetched config keeps the stored local path.
                // Otherwise the fetched config's own local value is passed on.
                if (stored != null && stored.version == config.version) {
                    config.local = stored.local;
                }
                listener.onConfigFetched(config);
            }

            @Override
            public void onError(int errorCode) {
                if (done.getAndSet(true)) {
                    return;
                }
                listener.onFetchConfigFail();
            }
        }, ResConfigList.class);
    }
}
