/*
 * Builds a fresh TtsCallback on each call, handing it this provider.
 */
package com.tencent.dreamreader.components.home.brief.modules

class BriefSpeechTtsCallbackProvider(val speech: BriefSpeech) : () -> TtsCallback {
    override fun invoke() = TtsCallback(this)
}
