/*
 * A lazily created single instance that wraps the system AudioManager, fetched from
 * DebugUtils.getContext() on first use, and reads or sets only the music stream volume.
 */
package com.tencent.dreamreader.common.Utils

import android.content.Context
import android.media.AudioManager
import com.tencent.news.utils.DebugUtils

class VolumeUtil private constructor() {

    val audioManager: AudioManager by lazy {
        DebugUtils.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    fun getMaxVolume(): Int {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }

    fun getVolume(): Int {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    fun setVolume(volume: Int) {
        // The value is in the same units as getMaxVolume(), and FLAG_REMOVE_SOUND_AND_VIBRATE is
        // passed as the stream-volume flag.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
    }

    companion object {
        private val INSTANCE: VolumeUtil by lazy { VolumeUtil() }

        fun getInstance(): VolumeUtil {
            return INSTANCE
        }
    }
}
