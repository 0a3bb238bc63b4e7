package com.tencent.dreamreader.components.home.listitem

import com.tencent.dreamreader.pojo.VoiceInfo

/**
 * Likes of voices in the hot area, kept on the VoiceInfo itself.
 */
class LikeManager {

    companion object {
        @get:JvmName("lazyInstance")
        private val instance: LikeManager by lazy(InstanceFactory)

        fun getInstance(): LikeManager = instance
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
