package com.tencent.dreamreader.components.VoiceRecog.sdkwrapper

import com.tencent.dreamreader.components.VoiceRecog.sdkwrapper.VoiceCommandController.CommandRunnable

/**
 * Calls onPreviousCommand on the controller's listener at invoke time, if set.
 */
internal class RecognitionEndCallback(private val runnable: CommandRunnable) : () -> Unit {

    override fun invoke() {
        runnable.controller.listener?.onPreviousCommand()
    }

}
