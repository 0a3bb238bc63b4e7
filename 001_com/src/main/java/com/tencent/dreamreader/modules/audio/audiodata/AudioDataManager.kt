package com.tencent.dreamreader.modules.audio.audiodata

/**
 * The one manager of the audio data.
 */
class AudioDataManager private constructor() {
    companion object {
        @get:JvmName("lazyInstance")
        private val instance: AudioDataManager by lazy { AudioDataManager() }

        @JvmStatic
        fun getInstance(): AudioDataManager = instance
    }
}
