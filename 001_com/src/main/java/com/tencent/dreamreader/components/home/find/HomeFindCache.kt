package com.tencent.dreamreader.components.home.find

import com.tencent.dreamreader.pojo.FindTopListResponse
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import com.tencent.news.utils.file.FileUtils
import java.io.File

/**
 * The discover top list, kept in one file under the cache directory.
 */
class HomeFindCache(val fileName: String) {

    private val cachedFile: File by lazy(CachedFileInitializer(this))

    fun isValid(): Boolean = cachedFile.exists()

    fun read(): FindTopListResponse? = FileUtils.readObject(cachedFile) as? FindTopListResponse

    /**
     * The file is written on a background job, so isValid() can still be false just after this
     * returns.
     */
    fun save(response: FindTopListResponse) {
        TaskExecutor.execute(object : Job("save-find-cache") {
            override fun run() {
                FileUtils.writeObject(cachedFile, response)
            }
        })
    }
}
