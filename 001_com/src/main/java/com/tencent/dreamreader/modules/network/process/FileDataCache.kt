/*
 * Keeps one value in memory, backed by a serialized file at cachePath plus cacheId. Reads are
 * served from memory, and the file is read only while memory is still empty. Writes update memory
 * at once and write the file on a background job named by threadName. Locking on the file object
 * guards the in-memory value.
 */
package com.tencent.dreamreader.modules.network.process

import com.tencent.dreamreader.components.BaseDataModule.CacheDataModule
import com.tencent.dreamreader.log.LogUploader
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import com.tencent.news.utils.file.FileUtils
import java.io.File

/**
 * 数据文件缓存基类
 */
open class FileDataCache<M>(cachePath: String, cacheId: String, threadName: String) : CacheDataModule<M>(cacheId) {
    private val tag = "BaseDataCache"

    private var cachedContent: M? = null
    private var threadName = ""
    // 文件名取自基类提供的缓存id
    private val mCacheFile by lazy { File(cachePath + cacheId) }

    init {
        this.threadName = threadName
    }

    override fun getCacheContent(): M? {
        synchronized(mCacheFile) {
            // If the file is missing or yields null, memory stays null, so the file is read again
            // on the next call.
            if (null == cachedContent) {
                val cache = FileUtils.readObject(mCacheFile)
                if (cache != null) {
                    try {
                        cachedContent = cache as M
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    LogUploader.logInfo2(tag, "getCacheContent() from File:$cachedContent")
                    return cachedContent
                }
            }

            LogUploader.logInfo2(tag, "getCacheContent() from Memory:$cachedContent")
            return cachedContent
        }
    }

    /**
     * 缓存到文件
     */
    open fun saveCache(content: M) {
        // Memory is set before the write job runs, so reads right after see the new value even if
        // the file write hasn't finished.
        synchronized(mCacheFile) { cachedContent = content }
        TaskExecutor.execute(object : Job(threadName) {
            override fun run() {
                FileUtils.writeObject(mCacheFile, content)
            }
        })
    }

    open fun hasCacheFile(): Boolean = mCacheFile.exists()
}
