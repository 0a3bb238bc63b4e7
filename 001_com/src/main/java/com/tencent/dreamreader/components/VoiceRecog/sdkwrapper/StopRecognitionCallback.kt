package com.tencent.dreamreader.components.VoiceRecog.sdkwrapper

import com.tencent.dreamreader.components.VoiceRecog.sdkwrapper.VoiceCommandController.CommandRunnable

/**
 * Forwards to the current listener's onSpeedResetCommand; skipped when the listener has been cleared.
 */
internal class StopRecognitionCallback(private val runnable: CommandRunnable) : () -> Unit {

    override fun invoke() {
        runnable.controller.listener?.onSpeedResetCommand()
    }

}
