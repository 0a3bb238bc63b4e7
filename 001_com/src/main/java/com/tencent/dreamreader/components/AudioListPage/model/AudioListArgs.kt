package com.tencent.dreamreader.components.AudioListPage.model

import com.tencent.dreamreader.player.voice.VoicePlaylist

/**
 * The playlist an audio-list page opens on, with the key of the page it was started from.
 */
class AudioListArgs(val playlist: VoicePlaylist<*>, val fromPageKey: String)
