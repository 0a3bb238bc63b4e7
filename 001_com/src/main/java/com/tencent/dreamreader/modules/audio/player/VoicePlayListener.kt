package com.tencent.dreamreader.modules.audio.player

import com.baidu.tts.client.SpeechError
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.modules.audio.VoicePlayerState

/**
 * Callbacks of one text read aloud by VoicePlayer; id is the utterance id given to speak.
 */
interface VoicePlayListener {
    fun onSpeechStart(id: String)
    fun onSpeechFinish(id: String)
    fun onSpeechPause(id: String)
    fun onProgress(id: String, currentPos: Int, len: Int, charRangeStart: Int)
    fun onPlayed(id: String, played: Boolean)
    fun onError(id: String, error: SpeechError)
    fun onStateChanged(state: VoicePlayerState)
    fun onIdle()

    /** The page the reading was started from. */
    val page: PageEnum
}
