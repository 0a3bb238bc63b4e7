/*
 * Keeps the downloaded items in memory and in the download table, newest first. It also removes
 * every item stored under an article id, together with its audio files.
 */
package com.tencent.dreamreader.components.audiodownload.db

import com.tencent.dreamreader.components.Comment.Cache.AudioDownloadDbHelper
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.pojo.Item
import java.io.File

/**
 * In-memory list that mirrors the download table. It is loaded once, when singleton is first read.
 * Changes must go through addItem/removeItem to keep both sides in sync.
 */
class DownloadAudioDBOptimizer private constructor() {

    /**
     * Lazy, but the init block below reads from it straight away, so it is built together with the
     * instance.
     */
    private val dbHelper by lazy { AudioDownloadDbHelper() }

    val items = ArrayList<Item>()

    init {
        items.addAll(dbHelper.queryAllItems())
    }

    fun addItem(item: Item?) {
        item?.let {
            // The check uses Item equality. A duplicate is left out of both the list and the
            // table.
            if (!items.contains(it)) {
                // Adding at index 0 keeps the most recently added item first.
                items.add(0, it)
                dbHelper.insertItem(it)
            }
        }
    }

    /**
     * Deletes from both sides even when the item was not in the list.
     */
    fun removeItem(item: Item?) {
        item?.let {
            items.remove(it)
            dbHelper.deleteItem(it)
        }
    }

    /**
     * Looks up the table rather than the in-memory list. If an item is the voice now playing,
     * playback stops before the item and its files are removed.
     */
    fun removeItemsByArticleId(articleId: String) {
        dbHelper.queryItemsByArticleId(articleId).forEach { item ->
            if (GlobalPlayManager.getInstance().getCurrentVoiceInfo() == item) {
                GlobalPlayManager.stop()
            }
            removeItem(item)
            deleteDownloadedFiles(item)
        }
    }

    /**
     * Deletes the file at every downloadPath in both voice lists. File.delete returns false,
     * rather than throwing, when a file is missing.
     */
    private fun deleteDownloadedFiles(item: Item) {
        item.voiceinfo?.forEach {
            File(it.downloadPath).delete()
        }
        item.full_text_voiceinfo?.forEach {
            File(it.downloadPath).delete()
        }
    }

    companion object {
        private val lazyInstance = lazy {
            DownloadAudioDBOptimizer()
        }

        private val singleton: DownloadAudioDBOptimizer by lazyInstance

        @JvmStatic
        fun getInstance() = singleton
    }
}
