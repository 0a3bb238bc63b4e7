package com.tencent.dreamreader.components.home.brief.modules

/**
 * Told by BriefSpeech which item it reads (state 1) or that it stopped (state 0, position -1).
 */
interface SpeechCallback {
    fun onSpeechStateChanged(position: Int, state: Int)
}
