/*
 * Maps one recognized timer command to a preset timer value and forwards it to whichever listener
 * the controller holds at call time.
 */
package com.tencent.dreamreader.components.VoiceRecog.sdkwrapper

import com.tencent.dreamreader.components.Excellent.SlideAudio.AudioSettingTimeCloseView
import com.tencent.dreamreader.components.VoiceRecog.sdkwrapper.VoiceCommandController.CommandRunnable

/**
 * Passes AudioSettingTimeCloseView.getTimeValueList()[2], the list whose order the command's labels follow.
 */
internal class TaskTypeTwoCallback(private val runnable: CommandRunnable) : () -> Unit {

    override fun invoke() {
        // Index 2 needs at least three entries; with no listener the safe call skips this lookup
        // entirely.
        runnable.controller.listener?.onTimerCommand(AudioSettingTimeCloseView.getTimeValueList()[2])
    }

}
