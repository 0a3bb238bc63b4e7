/*
 * Wraps one Android TextToSpeech engine, created with the application context on first use. speak
 * sends a text with QUEUE_FLUSH, so it replaces whatever is being read. The engine's progress
 * listener turns start, done and error into SpeechCallback calls and PLAYING, COMPLETE or ERROR
 * state changes. Until setCallbacks is called, those events go nowhere. Engine start is
 * asynchronous: initStatus stays null until the engine reports, and a text refused before then is
 * kept in pendingUtterance, then spoken or failed once the status arrives.
 */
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

    /**
     * Null until the engine's init listener runs; after that it holds TextToSpeech.SUCCESS or a
     * failure code.
     */
    private var initStatus: Int? = null
    /**
     * Utterance id and text; a later refused text overwrites an earlier one, so only the latest is
     * kept.
     */
    private var pendingUtterance: Pair<String, String>? = null

    private val tts: TextToSpeech by lazy {
        TextToSpeech(Application.getInstance()) { status ->
            initStatus = status
            // Cleared before use so the pending text is handled only once.
            pendingUtterance?.let { pending ->
                pendingUtterance = null
                if (status == TextToSpeech.SUCCESS) {
                    tts.speak(pending.second, TextToSpeech.QUEUE_FLUSH, null, pending.first)
                } else {
                    speechCallback?.onError(pending.first, SpeechError())
                    stateCallback?.onStateChanged(VoicePlayerState.STATE_ERROR)
                }
            }
        }.apply {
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
        // Reading tts here creates the engine on the first speak.
        val engine = tts
        when (initStatus) {
            // Before the engine reports its start, a text it refuses waits for that report.
            null -> if (engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId) != TextToSpeech.SUCCESS) {
                pendingUtterance = utteranceId to text
            }
            TextToSpeech.SUCCESS -> engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId)
            else -> {
                speechCallback?.onError(utteranceId, SpeechError())
                stateCallback?.onStateChanged(VoicePlayerState.STATE_ERROR)
            }
        }
    }

    fun stop() {
        tts.stop()
        // Dropping the pending text keeps a stopped text from being spoken when the engine later
        // reports success.
        pendingUtterance = null
        currentSpeaker = null
        stateCallback?.onStateChanged(VoicePlayerState.STATE_STOP)
    }

    companion object {
        /**
         * Created eagerly; JvmField and getInstance both expose it to Java.
         */
        @JvmField
        val instance: TtsManager = TtsManager()

        @JvmStatic
        fun getInstance(): TtsManager = instance
    }
}
