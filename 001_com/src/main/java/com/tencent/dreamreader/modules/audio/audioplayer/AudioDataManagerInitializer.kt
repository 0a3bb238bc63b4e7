package com.tencent.dreamreader.modules.audio.audioplayer

import com.tencent.dreamreader.modules.audio.audiodata.AudioDataManager

// Lazily obtains the shared audio data manager.
internal object AudioDataManagerInitializer : () -> AudioDataManager {
    /**
     * Returns the shared instance; this object holds no state of its own.
     */
    override fun invoke(): AudioDataManager = AudioDataManager.getInstance()
}
