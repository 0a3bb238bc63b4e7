package com.tencent.dreamreader.common.Controller

import com.tencent.dreamreader.player.GlobalPlayManager

/**
 * The pages that hold the global playback off while they are open (recording and choosing a
 * recording): each enters under its tag and leaves under the same tag.
 */
object PlaybackQueue {
    private val holders = LinkedHashSet<String>()

    @Synchronized
    fun enqueue(tag: String) {
        holders.add(tag)
        if (GlobalPlayManager.isPlaying()) {
            GlobalPlayManager.pause()
        }
    }

    @Synchronized
    fun dequeue(tag: String) {
        holders.remove(tag)
    }
}
