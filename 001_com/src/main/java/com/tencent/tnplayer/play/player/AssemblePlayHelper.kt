/*
 * Holds one composite audio built from the parts in audioInfoList, whose assemblePlayPointer marks
 * the part now playing. Setting a non-composite audio clears it; with nothing held, position and
 * duration methods return their input unchanged. seek, hasNext and advance move that pointer.
 */
package com.tencent.tnplayer.play.player

import com.tencent.tnplayer.model.IAudioInfo

class AssemblePlayHelper {

    private var currentAudio: IAudioInfo? = null

    fun setAudio(audioInfo: IAudioInfo) {
        if (audioInfo.isAssembleAudio) {
            currentAudio = audioInfo
        } else {
            clear()
        }
    }

    fun getAssemblePosition(position: Long): Long {
        return currentAudio?.getAssembleProgress(position) ?: position
    }

    fun getAssembleDuration(duration: Long): Long {
        return currentAudio?.getAssembleDuration(duration) ?: duration
    }

    fun seek(position: Long): IAudioInfo? {
        // Walks cumulative part lengths, each audioDuration scaled by 1000 against position: parts
        // of 30 and 40 give bounds 30000 and 70000, so 45000 selects index 1, or returns null if
        // already there.
        var totalDuration: Long = 0
        currentAudio?.audioInfoList?.forEachIndexed { index, audioInfo ->
            totalDuration += audioInfo.audioDuration * 1000
            if (position < totalDuration) {
                if (currentAudio?.assemblePlayPointer == index) {
                    return null
                } else {
                    currentAudio?.assemblePlayPointer = index
                    return currentAudio?.audioInfoList?.get(index)
                }
            }
        }
        // Past the total, the last part becomes current and is returned, even if it already was.
        currentAudio?.audioInfoList?.let { currentAudio?.assemblePlayPointer = it.lastIndex }
        return currentAudio?.audioInfoList?.last()
    }

    fun getAssembleSeekPosition(position: Long): Long {
        return currentAudio?.getAssembleSeekPosition(position) ?: position
    }

    fun clear() {
        currentAudio = null
    }

    fun hasNext(): Boolean {
        // E.g. pointer 1 with three parts gives 2 < 3, true; nothing held gives false.
        return if (currentAudio != null) (currentAudio?.assemblePlayPointer ?: 0) + 1 < (currentAudio?.audioInfoList?.size
            ?: 0) else false
    }

    fun advance() {
        // Unbounded increment, so callers check hasNext first.
        currentAudio?.assemblePlayPointer = (currentAudio?.assemblePlayPointer ?: 0) + 1
    }

    companion object {
        private val instanceLazy = lazy { AssemblePlayHelper() }
        @JvmStatic
        fun getInstance() = instanceLazy.value
    }
}
