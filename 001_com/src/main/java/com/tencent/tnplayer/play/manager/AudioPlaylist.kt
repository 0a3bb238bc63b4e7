/*
 * Holds an ordered list of audio items and a selected position in it. The position stays on the
 * same item as items are inserted or removed, and moves by wrapping offsets. UNKNOWN_INDEX (-1)
 * means nothing is selected.
 */
package com.tencent.tnplayer.play.manager

import com.tencent.tnplayer.model.IAudioInfo

class AudioPlaylist {
    companion object {
        const val UNKNOWN_INDEX = -1
    }

    var currentIndex = UNKNOWN_INDEX
    val audioList = ArrayList<IAudioInfo>()

    val audioCount: Int get() = audioList.size

    /**
     * Null when the list is empty or the index lies outside it, so an unset or stale index returns
     * null here instead of throwing.
     */
    val currentAudio: IAudioInfo? get() {
        return try {
            val size = audioList.size
            if (audioList.isNotEmpty() && currentIndex in 0..<size) {
                audioList[currentIndex]
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun selectIndex(index: Int) {
        currentIndex = index
    }

    fun removeAudio(audioInfo: IAudioInfo) {
        // Removes the first equal entry, if any. A selection after it shifts down by one so it
        // still points at the same item.
        try {
            val index = audioList.indexOfFirst { it == audioInfo }
            if (index != -1) {
                audioList.removeAt(index)
                if (index < currentIndex) {
                    currentIndex--
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun insertAudio(index: Int, audioInfo: IAudioInfo) {
        // An index of -1 appends; otherwise inserting at or before the selection moves it up, e.g.
        // inserting at 2 when currentIndex is 2 makes it 3.
        if (index != -1) {
            if (index <= this.currentIndex) {
                this.currentIndex++
            }
            audioList.add(index, audioInfo)
        } else {
            audioList.add(audioInfo)
        }
    }

    fun clearAudios() {
        audioList.clear()
    }

    fun moveRelative(offset: Int): Boolean {
        if (audioList.isEmpty()) return false
        // a negative target is shifted up by one list length, anything else wraps around
        val next = currentIndex + offset
        // With five items, index 4 plus 1 gives 5 % 5 = 0, and index 0 minus 1 gives -1 + 5 = 4.
        val target = if (next < 0) next + audioList.size else next % audioList.size
        if (target >= audioList.size) return false
        currentIndex = target
        return true
    }

    fun hasNext(): Boolean {
        return currentIndex + 1 < audioList.size
    }
}
