/*
 * Resolves the cache file for a HomeBriefCache by appending its file name to the cache directory.
 */
package com.tencent.dreamreader.components.home.brief.modules

import com.tencent.news.utils.storage.StoragePaths
import java.io.File

class HomeBriefCacheFileProvider(private val cache: HomeBriefCache) : () -> File {

    /**
     * Plain string concatenation adds no separator, so CACHE_DIR must end with one.
     */
    override fun invoke(): File {
        return File(StoragePaths.CACHE_DIR + cache.getCacheFileName())
    }
}
