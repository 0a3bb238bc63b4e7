/*
 * Fixed folders under the app root directory, one for cached playback and preload files and one
 * for downloaded files, each under TTProxy.
 */
package com.tencent.tnplayer.proxy;

import com.tencent.news.utils.file.FileUtils;

public class ProxyPaths {
    public static final String ROOT_PATH = FileUtils.getRootDirPath() + "/";

    public static final String CACHE_FILES_PATH = ROOT_PATH + "TTProxy/CacheFiles/";

    public static final String DOWNLOAD_FILES_PATH = ROOT_PATH + "TTProxy/DownloadFiles/";
}
