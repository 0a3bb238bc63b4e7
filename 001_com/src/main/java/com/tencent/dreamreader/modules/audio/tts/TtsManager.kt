package com.tencent.dreamreader.modules.audio.tts

import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.baidu.tts.client.SpeechError
import com.tencent.dreamreader.modules.audio.VoicePlayerState
import com.tencent.dreamreader.system.Application

/**
 * Reads text aloud with the device's speech engine and reports each utterance to the callbacks.
 */
class TtsManager private constructor() {

    interface SpeechCallback {
        fun onSpeechStart(id: String)
        fun onSpeechFinish(id: String)
        fun onError(id: String, error: SpeechError)
    }

    interface StateCallback {
        fun onStateChanged(state: VoicePlayerState)
    }

    /** Whoever started the reading now going on. */
    var currentSpeaker: Any? = null

    private var speechCallback: SpeechCallback? = null
    private var stateCallback: StateCallback? = null

    private val tts: TextToSpeech by lazy {
        TextToSpeech(Application.getInstance(), null).apply {
            setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String) {
                    speechCallback?.onSpeechStart(utteranceId)
                    stateCallback?.onStateChanged(VoicePlayerState.STATE_PLAYING)
                }

                override fun onDone(utteranceId: String) {
                    speechCallback?.onSpeechFinish(utteranceId)
                    stateCallback?.onStateChanged(VoicePlayerState.STATE_COMPLETE)
                }

                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String) {
                    speechCallback?.onError(utteranceId, SpeechError())
                    stateCallback?.onStateChanged(VoicePlayerState.STATE_ERROR)
                }
            })
        }
    }

    fun setCallbacks(speechCallback: SpeechCallback, stateCallback: StateCallback) {
        this.speechCallback = speechCallback
        this.stateCallback = stateCallback
    }

    fun speak(speaker: Any?, utteranceId: String, text: String) {
        currentSpeaker = speaker
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId)
    }

    fun stop() {
        tts.stop()
        currentSpeaker = null
        stateCallback?.onStateChanged(VoicePlayerState.STATE_STOP)
    }

    companion object {
        @JvmField
        val instance: TtsManager = TtsManager()

        @JvmStatic
        fun getInstance(): TtsManager = instance
    }
}
