package com.tencent.dreamreader.player.controller

import com.tencent.dreamreader.player.module.IVoiceInfo
import com.tencent.dreamreader.player.voice.VoicePlaylist

/**
 * A playlist that belongs to one tab of a page; the tab tells whether the playing list is this page's.
 */
interface PlayerHost<T : IVoiceInfo> : VoicePlaylist<T> {
    fun getTabId(): String
}
