package com.tencent.dreamreader.modules.audio.audioplayer

/**
 * Player whose calls do not block the caller; it reports to its AudioPlayManager.
 */
class NoBlockPlayer {
    private var callback: AudioPlayManager? = null

    fun setCallback(callback: AudioPlayManager) {
        this.callback = callback
    }
}
