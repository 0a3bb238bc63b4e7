/*
 * Cache file in the playback and preload folder; each construction passes a keep count of 30 to
 * ProxyUtils.trimCache.
 */
package com.tencent.tnplayer.proxy.cache;

import com.tencent.tnplayer.proxy.ProxyPaths;

public class PreloadFileItem extends CacheFileItem {

    public PreloadFileItem(String filePath) {
        super(filePath);
    }

    @Override
    String getDirPath() {
        return ProxyPaths.CACHE_FILES_PATH;
    }

    @Override
    Integer getKeepCount() {
        return 30;
    }
}
