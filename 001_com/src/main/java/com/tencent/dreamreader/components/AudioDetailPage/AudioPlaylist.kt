package com.tencent.dreamreader.components.AudioDetailPage

import com.tencent.dreamreader.player.abs.AbstractVoiceDataProvider
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo

/**
 * The audio detail page's playlist: the items the page was opened with, played in order.
 */
class AudioPlaylist : AbstractVoiceDataProvider<Item>() {

    fun getPlaylist(): MutableList<Item> = voiceList

    override fun getVoices(): List<Item> = voiceList

    override fun getId(): String = "audioDetailPage"

    override fun getAuthor(): String = getId()

    override fun getCoverUrl(): String = ""

    override fun getSource(): String = ""

    override fun getAlbum(): String = getId()

    override fun toVoiceInfo(voice: Item): VoiceInfo? = voice.ttsOrAbstractVoice
}
