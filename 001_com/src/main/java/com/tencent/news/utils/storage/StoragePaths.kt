package com.tencent.news.utils.storage

import com.tencent.storage.FilePaths

/**
 * The cache folders under the app's storage root (FilePaths).
 */
object StoragePaths {
    val CACHE_DIR: String
        get() = FilePaths.dataDir + "cache/"

    val CHANNEL_CACHE_PATH: String
        get() = FilePaths.channelDir

    val DETAIL_CACHE_DIR: String
        get() = FilePaths.detailDir
}
