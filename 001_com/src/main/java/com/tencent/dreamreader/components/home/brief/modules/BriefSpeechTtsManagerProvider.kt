/*
 * Supplies a TtsManager by returning TtsManager.getInstance() on every call.
 */
package com.tencent.dreamreader.components.home.brief.modules

import com.tencent.dreamreader.modules.audio.tts.TtsManager

object BriefSpeechTtsManagerProvider : () -> TtsManager {
    override fun invoke() = TtsManager.getInstance()
}
