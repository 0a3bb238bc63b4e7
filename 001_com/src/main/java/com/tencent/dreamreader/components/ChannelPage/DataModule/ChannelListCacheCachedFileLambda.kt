package com.tencent.dreamreader.components.ChannelPage.DataModule

import com.tencent.news.utils.storage.StoragePaths
import java.io.File

// Extracted Kotlin lambda: invoke() returns the cache file for the given cache id
internal class ChannelListCacheCachedFileLambda(private val cacheId: String) : () -> File {
    override fun invoke(): File {
        // Plain concatenation: the cache id is appended directly, with no separator added.
        return File((StoragePaths.CHANNEL_CACHE_PATH + cacheId))
    }
}
