/*
 * Creates a new TtsCallback2 on each invocation, passing this object to it.
 */
package com.tencent.dreamreader.components.home.brief

internal class HomeBriefTtsCallback(val fragment: HomeBriefFragment) : () -> TtsCallback2 {
    override fun invoke() = TtsCallback2(this)
}
