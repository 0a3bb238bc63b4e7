package com.tencent.dreamreader.components.VoiceRecog.sdkwrapper

import com.tencent.dreamreader.components.VoiceRecog.sdkwrapper.VoiceCommandController.CommandRunnable

/**
 * Calls onSummaryCommand on the controller's current listener, if one is set.
 */
internal class RecognitionExitCallback(private val runnable: CommandRunnable) : () -> Unit {

    override fun invoke() {
        runnable.controller.listener?.onSummaryCommand()
    }

}
