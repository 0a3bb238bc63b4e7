/*
 * Supplies the launch options for ItemNavigator.navigate. The three flags default to false, so
 * implementations override only what they need.
 */
package com.tencent.dreamreader.components.DetailPages.helper

import com.tencent.dreamreader.player.voice.VoicePlaylist

interface ParamRequester {
    fun getChannel(): String
    fun getFrom(): String
    fun isAutoPlay(): Boolean = false
    fun isResumeRequired(): Boolean = false
    fun isClearTop(): Boolean = false
    fun getPlayer(): VoicePlaylist<*>?
}
