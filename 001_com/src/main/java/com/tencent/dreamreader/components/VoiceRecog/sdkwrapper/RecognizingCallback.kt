package com.tencent.dreamreader.components.VoiceRecog.sdkwrapper

import com.tencent.dreamreader.components.VoiceRecog.sdkwrapper.VoiceCommandController.CommandRunnable

/**
 * Forwards to onFullTextCommand on the listener present when invoked; otherwise does nothing.
 */
internal class RecognizingCallback(private val runnable: CommandRunnable) : () -> Unit {

    override fun invoke() {
        runnable.controller.listener?.onFullTextCommand()
    }

}
