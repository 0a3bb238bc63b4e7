package com.tencent.dreamreader.components.VoiceRecog.sdkwrapper

/**
 * Forwards to onError on the listener present when invoked; otherwise does nothing.
 */
internal class RecognizingCallback(private val runnable: CommandRunnable) : () -> Unit {

    override fun invoke() {
        runnable.controller.listener?.onError()
    }

}
