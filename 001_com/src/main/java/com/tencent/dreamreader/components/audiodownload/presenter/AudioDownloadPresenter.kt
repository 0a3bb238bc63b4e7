/*
 * Adapts the items held by DownloadAudioDBOptimizer into a voice playlist for the download page.
 * Whenever a voice listener is added or removed, it notifies its callbacks and pushes a fresh
 * snapshot of those items to the HistoryContract view. The playlist metadata getters return fixed
 * strings, and getVoices reads the database singleton on every call instead of keeping its own
 * copy.
 */
package com.tencent.dreamreader.components.audiodownload.presenter

import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListItems
import com.tencent.dreamreader.components.History.HistoryContract
import com.tencent.dreamreader.components.History.modules.HistoryConstants
import com.tencent.dreamreader.components.audiodownload.db.DownloadAudioDBOptimizer
import com.tencent.dreamreader.player.abs.AbstractVoiceDataProvider
import com.tencent.dreamreader.player.voice.VoicePlaylist.VoiceListener
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo

class AudioDownloadPresenter(private val view: HistoryContract.View2) : AbstractVoiceDataProvider<Item>() {
    override fun addListener(listener: VoiceListener?) {
        super.addListener(listener)
        // Callbacks are notified before the view is redrawn, so both see the same database
        // contents.
        notifyCallbacksRefresh()
        refreshView()
    }

    override fun removeListener(listener: VoiceListener?) {
        super.removeListener(listener)
        notifyCallbacksRefresh()
        refreshView()
    }

    private fun refreshView() {
        // ArrayList copies the list from getVoices, so the view gets its own list, separate from
        // the one the database singleton returned.
        val listItems = ChannelListItems(ArrayList(getVoices()))
        view.showItems(listItems, HistoryConstants.STATE_FIRST, isEmpty2())
    }

    /**
     * Each Item maps to its ttsOrAbstractVoice, which may be null.
     */
    override fun toVoiceInfo(item: Item): VoiceInfo? {
        return item.ttsOrAbstractVoice
    }

    /**
     * MyDownLoadSingleListItemView reports this id as its fromPage.
     */
    override fun getId(): String {
        return "audioDownloadPage"
    }

    override fun getAuthor(): String {
        return "audioDownloadPage"
    }

    override fun getCoverUrl(): String {
        return "audioDownloadPage"
    }

    override fun getSource(): String {
        return "我的下载"
    }

    override fun getAlbum(): String {
        return "audioDownloadPage"
    }

    override fun getVoices(): List<Item> {
        return DownloadAudioDBOptimizer.getInstance().items
    }

    override fun isEmpty2(): Boolean {
        return false
    }
}
