package com.tencent.dreamreader.components.home.find.channel

import com.tencent.news.utils.storage.StoragePaths
import java.io.File

// Lazily resolves the file the channel data is cached in.
internal class ChannelDataCacheMCachedFile2(
        @JvmField internal val channelDataCache: ChannelDataCache
) : () -> File {

    override fun invoke(): File {
        // No separator is inserted, so the path is CACHE_DIR directly followed by fileName.
        return File(StoragePaths.CACHE_DIR + channelDataCache.fileName)
    }
}
