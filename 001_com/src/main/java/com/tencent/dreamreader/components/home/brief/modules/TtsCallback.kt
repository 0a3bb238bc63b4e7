package com.tencent.dreamreader.components.home.brief.modules

import com.baidu.tts.client.SpeechError
import com.tencent.dreamreader.modules.audio.VoicePlayerState
import com.tencent.dreamreader.modules.audio.tts.TtsManager

/**
 * Hands the speech engine's reports on the briefing's utterances (ids are item positions) to its
 * BriefSpeech.
 */
class TtsCallback(private val provider: BriefSpeechTtsCallbackProvider) : TtsManager.SpeechCallback, TtsManager.StateCallback {

    override fun onSpeechStart(id: String) {
        provider.speech.onSpeechStart(id.toInt())
    }

    override fun onSpeechFinish(id: String) {
        provider.speech.onSpeechFinish(id.toInt())
    }

    override fun onError(id: String, error: SpeechError) {
        provider.speech.stopSpeech()
    }

    override fun onStateChanged(state: VoicePlayerState) {
    }
}
