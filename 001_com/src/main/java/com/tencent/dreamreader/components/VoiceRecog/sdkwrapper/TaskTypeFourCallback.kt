/*
 * Turns one recognized timer command into a preset timer value, reading the controller's listener
 * only when the callback runs.
 */
package com.tencent.dreamreader.components.VoiceRecog.sdkwrapper

import com.tencent.dreamreader.components.Excellent.SlideAudio.AudioSettingTimeCloseView
import com.tencent.dreamreader.components.VoiceRecog.sdkwrapper.VoiceCommandController.CommandRunnable

/**
 * Reads AudioSettingTimeCloseView.getTimeValueList()[4], so that table needs at least five entries.
 */
internal class TaskTypeFourCallback(private val runnable: CommandRunnable) : () -> Unit {

    override fun invoke() {
        // With no listener, the safe call skips evaluating the argument, so the list is never
        // read.
        runnable.controller.listener?.onTimerCommand(AudioSettingTimeCloseView.getTimeValueList()[4])
    }

}
