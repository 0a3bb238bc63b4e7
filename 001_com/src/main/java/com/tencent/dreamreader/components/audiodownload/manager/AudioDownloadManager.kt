/*
 * Starts audio downloads through TTDownloadManager and tracks which items are still in progress.
 * It sends each download event on to the registered DownloadListener2 callbacks through
 * runOnWorker. Every voiceinfo and full_text_voiceinfo file of an item is downloaded under the
 * item's downloadId. onSizeKnown therefore sums their lengths into one total per id. onComplete
 * checks that total with isFileDownload before it moves the item into DownloadAudioDBOptimizer.
 * onError marks the item as failed and drops it.
 */
package com.tencent.dreamreader.components.audiodownload.manager

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.audiodownload.db.DownloadAudioDBOptimizer
import com.tencent.dreamreader.components.audiodownload.view.DownloadStateView
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.DebugUtils
import com.tencent.renews.network.util.NetworkUtils2
import com.tencent.tnplayer.download.DownloadListener2
import com.tencent.tnplayer.download.TTDownloadManager
import java.text.DecimalFormat

class AudioDownloadManager private constructor() : DownloadListener2 {

    private val tag = "AudioDownloadManager"
    /**
     * Items that have been started but not finished. findDownloadingItem matches them by
     * downloadId.
     */
    private val downloadingItems = ArrayList<Item>()
    private val callbacks = ArrayList<DownloadListener2>()
    /**
     * Maps a downloadId to the sum of the lengths reported for all its files.
     */
    private val downloadedSizes = HashMap<String, Long>()

    /**
     * A callback that is already registered is not added again.
     */
    fun addCallback(callback: DownloadListener2) {
        if (!callbacks.contains(callback))
            callbacks.add(callback)
    }

    fun removeCallback(callback: DownloadListener2) {
        if (callbacks.contains(callback))
            callbacks.remove(callback)
    }

    /**
     * isDownloaded is checked first, so it wins even if the item is still in downloadingItems. An
     * item in neither state gives -1.
     */
    fun getDownloadState(item: Item): Int {
        return when {
            item.isDownloaded -> DownloadStateView.DOWNLOADED
            downloadingItems.contains(item) -> DownloadStateView.DOWNLOADING
            else -> -1
        }
    }

    fun startDownload(selectedItem: ArrayList<Item>) {
        // Without a network, and outside debug mode, a toast is shown and nothing starts. In debug
        // mode the downloads start anyway.
        if (!NetworkUtils2.isNetworkAvailable() && !DebugUtils.isDebugMode()) {
            TipsToast.getInstance().showTipsIfEnabled(Application.getInstance().resources.getString(R.string.di))
            return
        }
        // The items are added before any download call, so that findDownloadingItem can locate
        // them when events come back.
        downloadingItems.addAll(selectedItem)
        selectedItem.forEach { item ->
            item.isError = false
            item.voiceinfo?.forEach {
                TTDownloadManager
                        .instance
                        .download(item.downloadId, it, this@AudioDownloadManager)
            }
            item.full_text_voiceinfo?.forEach {
                TTDownloadManager
                        .instance
                        .download(item.downloadId, it, this@AudioDownloadManager)
            }
        }
    }

    override fun onSizeKnown(id: String?, length: Long) {
        id?.let {
            // Lengths add up per id. For example, a 300-byte voice file and a 500-byte full text
            // file under one id give 800.
            val preSize = downloadedSizes[it] ?: 0L
            downloadedSizes[it] = preSize + length
            // getOrNull returns null instead of throwing when an index is past the end.
            for (index in 0 until callbacks.size) {
                callbacks.getOrNull(index)?.let {
                    runOnWorker {
                        it.onSizeKnown(id, length)
                    }
                }
            }
        }
    }

    /**
     * Progress is not tracked or passed on.
     */
    override fun onProgress(id: String?, length: Long) {
    }

    override fun onComplete(id: String?) {
        // Holds the lock on downloadingItems while it checks and removes entries, and the same
        // lock is taken in onError.
        synchronized(downloadingItems) {
            findDownloadingItem(id)?.let {
                // 判断文件是否已下载完整
                if (!it.isFileDownload(downloadedSizes[id] ?: -1L)) {
                    // An incomplete file leaves the item and its size entry in place, and no
                    // callback is told. With no size recorded, -1 is passed in.
                    return
                }
                downloadingItems.remove(it)
                downloadedSizes.remove(id)
                // Saves the item to the in-memory list and to the table.
                DownloadAudioDBOptimizer.getInstance().addItem(it)
                for (index in 0 until callbacks.size) {
                    callbacks.getOrNull(index)?.let {
                        runOnWorker {
                            it.onComplete(id)
                        }
                    }
                }
            }
        }
    }

    override fun onError(id: String?, errMsg: String?) {
        synchronized(downloadingItems) {
            // item is null for an unknown id. Removing null changes nothing, and the callbacks are
            // still notified.
            val item = findDownloadingItem(id)
            // Any error marks the item as failed and drops it with its size entry.
            item?.isError = true
            downloadingItems.remove(item)
            downloadedSizes.remove(id)
            for (index in 0 until callbacks.size) {
                callbacks.getOrNull(index)?.let {
                    runOnWorker {
                        it.onError(id, errMsg)
                    }
                }
            }
        }
    }

    /**
     * Linear search that returns the first item whose downloadId equals id.
     */
    private fun findDownloadingItem(id: String?): Item? {
        id?.let {
            for (index in 0 until downloadingItems.size) {
                val item = downloadingItems.getOrNull(index)
                if (item != null && item.downloadId == it)
                    return item
            }
        }
        return null
    }

    companion object {
        private val lazyInstance = lazy {
            AudioDownloadManager()
        }

        /**
         * digitGroups is the whole part of log base 1024 of size. For 1536 that is 1, and 1536 /
         * 1024 = 1.5, so the result is "1.5 KB". The pattern keeps at most one decimal. A size of
         * zero or less gives "0" with no unit.
         */
        fun formatSize(size: Long): String {
            if (size <= 0) return "0"
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
            return DecimalFormat("###0.#").format(size.toDouble() / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
        }

        private val singleton: AudioDownloadManager by lazyInstance

        /**
         * Lets Java call AudioDownloadManager.getInstance() as a static method.
         */
        @JvmStatic
        fun getInstance() = singleton
    }
}
