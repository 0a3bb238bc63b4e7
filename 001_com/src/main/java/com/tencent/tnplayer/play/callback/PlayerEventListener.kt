package com.tencent.tnplayer.play.callback

import com.tencent.tnplayer.model.IAudioInfo

/**
 * Every callback has an empty default body, so an implementer overrides only the events it cares
 * about.
 */
interface PlayerEventListener {
    fun onProgressUpdated(currentTime: Long, totalTime: Long, progress: Long) {}
    fun onAudioSelected(index: Int, info: IAudioInfo?) {}
    fun onPositionChanged(first: Long, second: Long) {}
    fun onAudioSwitched(index: Int, curAudioInfo: IAudioInfo, newIndex: Int, info: IAudioInfo?) {}
}
