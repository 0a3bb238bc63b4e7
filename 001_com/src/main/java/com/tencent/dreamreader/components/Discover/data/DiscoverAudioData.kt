/*
 * The player's view of one Discover column. setItems swaps in the column's articles. The provider
 * getters report the tab id as author, the column id as cover URL and the column name as source,
 * and the album id is built from tab and column. Each item plays its TTS or abstract voice.
 */
package com.tencent.dreamreader.components.Discover.data

import com.tencent.dreamreader.player.PlayerHelper
import com.tencent.dreamreader.player.abs.AbstractVoiceDataProvider
import com.tencent.dreamreader.player.controller.PlayerHost
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo

/**
 * 发现页一个栏目的播放列表：栏目列表里的文章，按列表顺序播放
 */
class DiscoverAudioData(private val tabId: String, private val columnId: String, private val columnName: String) : AbstractVoiceDataProvider<Item>(), PlayerHost<Item> {

    /**
     * The column the playing item was shown under, reported with its plays.
     */
    var showChannel: String = ""

    /**
     * Clears and refills the same list in place, so any holder of voiceList sees the new items.
     */
    fun setItems(items: List<Item>) {
        voiceList.clear()
        voiceList.addAll(items)
    }

    override fun getTabId(): String = tabId

    override fun getVoices(): MutableList<Item> = voiceList

    override fun getId(): String = "discover_channel_list"

    override fun getAuthor(): String = tabId

    override fun getCoverUrl(): String = columnId

    override fun getSource(): String = columnName

    override fun getAlbum(): String = PlayerHelper.getProviderId(tabId, columnId)

    override fun toVoiceInfo(item: Item): VoiceInfo? = item.ttsOrAbstractVoice
}
