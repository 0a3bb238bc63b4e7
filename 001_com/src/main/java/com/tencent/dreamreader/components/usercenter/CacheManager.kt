/*
 * Clears and measures the app's local cache. clearCache hands a ClearCacheTask to TaskExecutor,
 * and the task's run wipes favorites, history, the image pipeline caches, two cache paths, web
 * detail preferences, debug-only preferences and the comment cache, in that order. It then shows
 * the success toast and calls the callback. An exception halts the sequence at the failing step,
 * shows the failure toast and skips the callback. getCacheSize adds the image loader's reported
 * size to the recursive sizes of the same two paths that clearing deletes.
 */
package com.tencent.dreamreader.components.usercenter

import com.tencent.common.util.TipsToast
import com.tencent.common.util.io.IOConstants
import com.tencent.dreamreader.R
import com.tencent.dreamreader.SharePreference.CommonTipsPreferences
import com.tencent.dreamreader.SharePreference.DetailWebPreferences
import com.tencent.dreamreader.SharePreference.UserInfoPreferences as KeyedPreference
import com.tencent.dreamreader.components.Comment.Cache.CommentCache
import com.tencent.dreamreader.components.Favor.FavorManager
import com.tencent.dreamreader.components.History.HistoryManager
import com.tencent.dreamreader.modules.CommonService.storage.ExternalStorageReceiver
import com.tencent.dreamreader.modules.image.ImageLoader2
import com.tencent.dreamreader.system.Application
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import com.tencent.news.utils.DebugUtils
import com.tencent.news.utils.file.FileUtils
import com.tencent.news.utils.platform.PlatformUtils
import java.io.File

class CacheManager {
    companion object {

        /**
         * 清除缓存
         * @param successCallBack 清除成功回调
         */
        @Synchronized
        fun clearCache(successCallBack: () -> Unit = {}) {
            // The lock covers only handing the task to TaskExecutor, not the clearing work done
            // later in run.
            TaskExecutor.execute(ClearCacheTask(successCallBack, "clean"))
        }

        class ClearCacheTask(
                /** 清除成功回调 */
                private val successCallBack: () -> Unit,
                name: String
        ) : Job(name) {

            override fun run() {
                try {

                    FavorManager.getInstance().clearLocal()
                    HistoryManager.instance.clearRecords()
                    // The safe calls skip clearing when the pipeline is null. Disk caches are
                    // cleared before memory caches.
                    ImagePipelineFactory.getInstance().imagePipeline?.clearDiskCaches()
                    ImagePipelineFactory.getInstance().imagePipeline?.clearMemoryCaches()
                    // These are the same two paths that getCacheSize measures, so their share of
                    // the reported size drops after a successful clear.
                    FileUtils.deleteFile(IOConstants.CACHE_DELTE_PATH)
                    FileUtils.deleteFile(IOConstants.SYNC_LOG_PATH)
                    // Storage availability is checked again after the deletions and stored in
                    // ExternalStorageReceiver.storageReady.
                    ExternalStorageReceiver.storageReady = !PlatformUtils.isStorageUnavailable()
                    DetailWebPreferences.clearAll()

                    // 清除部分特定preference值
                    clearPreferences()

                    // 清除评论菜单本地缓存数据
                    CommentCache.getInstance().clearAll()
                    // Reached only when every step above returned without throwing.
                    showCleanResult(true)
                    successCallBack()
                } catch (ex: Exception) {
                    // Steps finished before the exception stay done, and the callback is not
                    // invoked.
                    showCleanResult(false)
                }

            }
        }

        /**
         * Picks R.string.au when isSuccess is true and R.string.at otherwise, then shows it
         * through TipsToast.
         */
        fun showCleanResult(isSuccess: Boolean) {
            var txt = Application.getInstance().getApplicationContext().getString(R.string.au)
            if (!isSuccess) {
                txt = Application.getInstance().getApplicationContext().getString(R.string.at)
            }
            TipsToast.getInstance().showTips(txt)
        }

        /**
         * Sums three Long sizes. For example, a loader size of 5000 plus 2000 in the cache path
         * plus 300 in the sync log gives 7300.
         */
        fun getCacheSize(): Long {
            var cacheSize = ImageLoader2.getInstance().config.getSize()
            cacheSize += getFolderSize(IOConstants.CACHE_DELTE_PATH)
            cacheSize += getFolderSize(IOConstants.SYNC_LOG_PATH)
            return cacheSize
        }

        fun clearPreferences() {
            // Both preference stores are cleared only when DebugUtils.isDebug() returns true;
            // otherwise this does nothing.
            if (DebugUtils.isDebug()) {
                CommonTipsPreferences.clearAll()
                KeyedPreference("a", 1).clearPreferences()
            }
        }

        /** 递归计算文件或目录大小 */
        fun getFolderSize(path: String): Long {
            var size: Long = 0
            val folder = File(path)
            // A missing path counts as 0.
            if (folder.exists()) {
                // An exception thrown at this level returns 0 for the whole directory, because
                // size is assigned only after the loop ends. A failing nested call catches its own
                // exception and counts as 0 by itself.
                try {
                    if (folder.isFile) {
                        size += folder.length()
                    } else {
                        // listFiles returns null when the directory cannot be listed, and the
                        // folder then counts as 0.
                        val files = folder.listFiles() ?: return 0
                        var filesSize: Long = 0
                        for (index in files.indices) {
                            val subFile = files[index]
                            if (subFile.isDirectory) {
                                // Recursion covers nested directories. A directory holding a
                                // 100-byte file and a subdirectory with a 50-byte file gives 150.
                                filesSize += getFolderSize(subFile.path)
                            } else {
                                filesSize += subFile.length()
                            }
                        }
                        size = filesSize
                    }
                } catch (e: Exception) {

                }

            }
            return size
        }
    }
}
