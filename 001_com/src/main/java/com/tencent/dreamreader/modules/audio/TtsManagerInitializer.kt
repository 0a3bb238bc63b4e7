package com.tencent.dreamreader.modules.audio

import com.tencent.dreamreader.modules.audio.player.VoicePlayer
import com.tencent.dreamreader.modules.audio.tts.TtsManager

// Lazily obtains the TTS manager and registers the voice player as its callbacks.
internal class TtsManagerInitializer(private val voicePlayer: VoicePlayer) : () -> TtsManager {
    /**
     * Each call re-registers the voice player as both callbacks of the shared instance.
     */
    override fun invoke(): TtsManager =
            TtsManager.getInstance().apply {setCallbacks(voicePlayer, voicePlayer)}
}
