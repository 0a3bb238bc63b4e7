package com.tencent.common.util.io;

import com.tencent.news.utils.platform.PlatformUtils;

/**
 * Folders of the app's data caches; each path ends with "/". The caches lie under
 * CACHE_DELTE_PATH, which "clear cache" deletes together with SYNC_LOG_PATH.
 */
public class IOConstants {

    public static final String CACHE_DELTE_PATH = PlatformUtils.getCacheDir() + "data/";

    public static final String CACHE_HOME_PATH = CACHE_DELTE_PATH + "home/";

    public static final String CACHE_CHANNEL_PATH = CACHE_DELTE_PATH + "channel/";

    public static final String CACHE_DETAIL_PATH = CACHE_DELTE_PATH + "detail/";

    public static final String SYNC_LOG_PATH = PlatformUtils.getRootDir() + "sync/";
}
