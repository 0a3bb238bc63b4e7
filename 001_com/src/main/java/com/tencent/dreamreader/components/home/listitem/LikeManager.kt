package com.tencent.dreamreader.components.home.listitem

import com.tencent.dreamreader.pojo.VoiceInfo

/**
 * Like state and like count of voices in the hot area, kept on the VoiceInfo itself.
 */
class LikeManager {

    companion object {
        @get:JvmName("lazyInstance")
        private val instance: LikeManager by lazy(InstanceFactory)

        fun getInstance(): LikeManager = instance
    }

    fun isLiked(voiceInfo: VoiceInfo): Boolean = voiceInfo.isLike()

    /**
     * The thumb-up count as the server sent it; "0" when there is none.
     */
    fun getLikeCount(voiceInfo: VoiceInfo): String {
        val count = voiceInfo.voice_thumbup
        return if (count.isNullOrEmpty()) "0" else count
    }

    /**
     * Flips the like state and moves the count by one with it. The object's own flag is first
     * brought in line with the shared store, which setLike compares against.
     */
    fun toggle(voiceInfo: VoiceInfo) {
        voiceInfo.setThisObjectLike()
        voiceInfo.setLike(!voiceInfo.isLike(), true)
    }
}
