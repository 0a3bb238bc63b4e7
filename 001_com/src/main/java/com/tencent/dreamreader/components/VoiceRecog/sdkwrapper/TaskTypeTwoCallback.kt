package com.tencent.dreamreader.components.VoiceRecog.sdkwrapper

import com.tencent.dreamreader.components.Excellent.SlideAudio.TimerDialog
import com.tencent.dreamreader.components.VoiceRecog.sdkwrapper.VoiceCommandController.CommandRunnable

/**
 * Passes TimerDialog.taskMinutes[2], so that table needs at least three entries.
 */
internal class TaskTypeTwoCallback(private val runnable: CommandRunnable) : () -> Unit {

    override fun invoke() {
        runnable.controller.listener?.onItemSelected(TimerDialog.taskMinutes[2])
    }

}
