/*
 * Builds a new BriefSpeech on each call from the fragment's mSpeechCallback; a null value or one
 * of another type makes the cast throw.
 */
package com.tencent.dreamreader.components.home.brief

import com.tencent.dreamreader.components.home.brief.modules.BriefSpeech
import com.tencent.dreamreader.components.home.brief.modules.SpeechCallback

internal class HomeBriefSpeechIml(val fragment: HomeBriefFragment) : () -> BriefSpeech {
    override fun invoke() = BriefSpeech(fragment.mSpeechCallback as SpeechCallback)
}
