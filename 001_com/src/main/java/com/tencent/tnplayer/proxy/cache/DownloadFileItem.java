/*
 * Cache file stored in the download folder; a keep count of -1 makes its construction skip
 * ProxyUtils.trimCache.
 */
package com.tencent.tnplayer.proxy.cache;

import com.tencent.tnplayer.proxy.ProxyPaths;

public class DownloadFileItem extends CacheFileItem {  //为下载独立一个缓存文件夹

    public DownloadFileItem(String filePath) {
        super(filePath);
    }

    @Override
    String getDirPath() {
        return ProxyPaths.DOWNLOAD_FILES_PATH;
    }

    @Override
    Integer getKeepCount() {
        return -1;
    }
}
