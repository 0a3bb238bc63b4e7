package com.tencent.dreamreader.components.DetailPages.helper

import com.tencent.dreamreader.player.voice.VoicePlaylist

/**
 * Supplies the launch parameters for a detail page. The three flags default to false unless they
 * are overridden.
 */
interface ParamRequester {
    val channel: String
    val from: String
    val isAutoPlay: Boolean
        get() = false
    val isResumeRequired: Boolean
        get() = false
    val isClearTop: Boolean
        get() = false
    val player: VoicePlaylist<*>
}
