package com.tencent.tnplayer.play.callback

import com.tencent.tnplayer.model.IAudioInfo

/**
 * Every callback has an empty default body, so an implementer overrides only the events it cares
 * about.
 */
interface PlayerEventListener {
    fun onProgressUpdated(position: Long, bufferedPosition: Long, duration: Long) {}
    fun onAudioSelected(state: Int, info: IAudioInfo?) { onAudioStateChange(state, info) }
    fun onPositionChanged(position: Long, duration: Long) { onProgress(position, duration) }

    /**
     * The name views use for a play state change; reached through onAudioSelected unless that is
     * overridden.
     */
    fun onAudioStateChange(state: Int, info: IAudioInfo?) {}

    /**
     * The name views use for a position change; reached through onPositionChanged unless that is
     * overridden.
     */
    fun onProgress(currPosition: Long, duration: Long) {}
    fun onAudioSwitched(index: Int, curAudioInfo: IAudioInfo, newIndex: Int, info: IAudioInfo?) {}
}
