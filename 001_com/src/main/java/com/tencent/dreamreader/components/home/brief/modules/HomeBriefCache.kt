package com.tencent.dreamreader.components.home.brief.modules

import com.tencent.dreamreader.pojo.BriefListResponse
import com.tencent.news.utils.file.FileUtils
import java.io.File

/**
 * The brief list, kept in one file under the cache directory.
 */
class HomeBriefCache(private val cacheName: String) {

    private val cachedFile: File by lazy(HomeBriefCacheFileProvider(this))

    fun getCacheFileName(): String = cacheName

    fun hasCache(): Boolean = cachedFile.exists()

    fun readCache(): BriefListResponse? = FileUtils.readObject(cachedFile) as? BriefListResponse
}
