/*
 * Builds the cache File by appending the cache key directly to the detail cache directory string.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule

import com.tencent.news.utils.storage.StoragePaths

import java.io.File

internal class NewsDetailCacheCachedFile(private val o: NewsDetailCache)
    : () -> File {
    override fun invoke(): File {
        return File(StoragePaths.DETAIL_CACHE_DIR + o.cacheKey)
    }
}
