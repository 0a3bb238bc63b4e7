/*
 * Builds the file that HomeFindCache data lives in, named by its fileName under the storage cache
 * directory.
 */
package com.tencent.dreamreader.components.home.find

import com.tencent.news.utils.storage.StoragePaths as FileConfig
import java.io.File

class CachedFileInitializer(private val cache: HomeFindCache) : Function0<File> {
    override operator fun invoke(): File = File(FileConfig.CACHE_DIR + cache.fileName)
}
