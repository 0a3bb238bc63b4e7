package com.tencent.dreamreader.components.VoiceRecog.sdkwrapper

import com.tencent.dreamreader.components.Excellent.SlideAudio.TimerDialog
import com.tencent.dreamreader.components.VoiceRecog.sdkwrapper.VoiceCommandController.CommandRunnable

/**
 * Passes TimerDialog.taskMinutes[1], so that table needs at least two entries.
 */
internal class TaskTypeOneCallback(private val runnable: CommandRunnable) : () -> Unit {

    override fun invoke() {
        runnable.controller.listener?.onItemSelected(TimerDialog.taskMinutes[1])
    }

}
