/*
 * Single player that reads one text at a time. speak records the utterance id and listener, then
 * passes itself as speaker to TtsManager. The TtsManager callbacks it implements are forwarded to
 * that listener. The recorded id decides when a reading is over; that clears the id and the
 * preview flag and reports idle.
 */
package com.tencent.dreamreader.modules.audio.player

import com.baidu.tts.client.SpeechError
import com.tencent.dreamreader.modules.audio.TtsManagerInitializer
import com.tencent.dreamreader.modules.audio.VoicePlayerState
import com.tencent.dreamreader.modules.audio.tts.TtsManager

/**
 * Reads a text aloud through TtsManager and tells the listener of that text what happens to it.
 */
class VoicePlayer private constructor() : TtsManager.SpeechCallback, TtsManager.StateCallback {

    private val ttsManager: TtsManager by lazy(TtsManagerInitializer(this))

    private var currentUtteranceId: String = ""
    private var listener: VoicePlayListener? = null

    /**
     * Replaces the listener of any earlier text, so callbacks that arrive later go to the new
     * listener.
     */
    fun speak(utteranceId: String, text: String, listener: VoicePlayListener) {
        currentUtteranceId = utteranceId
        this.listener = listener
        ttsManager.speak(this, utteranceId, text)
    }

    /**
     * The listener stays set, so callbacks that still arrive reach it.
     */
    fun stop() {
        ttsManager.stop()
        currentUtteranceId = ""
    }

    fun getCurrentUtteranceId(): String = currentUtteranceId

    override fun onSpeechStart(id: String) {
        listener?.onSpeechStart(id)
    }

    override fun onSpeechFinish(id: String) {
        listener?.onSpeechFinish(id)
        // A finish for an id other than the current one is forwarded but does not end the current
        // reading.
        if (id == currentUtteranceId) {
            currentUtteranceId = ""
            isPreview = false
            listener?.onIdle()
        }
    }

    override fun onError(id: String, error: SpeechError) {
        listener?.onError(id, error)
    }

    override fun onStateChanged(state: VoicePlayerState) {
        listener?.onStateChanged(state)
    }

    companion object {
        /** True while a sample is read, e.g. on the TTS settings page. */
        @JvmStatic
        var isPreview: Boolean = false

        @get:JvmName("lazyInstance")
        private val instance: VoicePlayer by lazy { VoicePlayer() }

        @JvmStatic
        fun getInstance(): VoicePlayer = instance
    }
}
