package com.tencent.dreamreader.components.VoiceRecog.sdkwrapper

/**
 * Reads the listener when invoked and forwards to onScroll; no-op without a listener.
 */
internal class StartRecognitionCallback(private val runnable: CommandRunnable) : () -> Unit {

    override fun invoke() {
        runnable.controller.listener?.onScroll()
    }

}
