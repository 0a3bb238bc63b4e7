package com.tencent.dreamreader.components.VoiceRecog.sdkwrapper

import com.tencent.dreamreader.components.VoiceRecog.sdkwrapper.VoiceCommandController.CommandRunnable

/**
 * Calls onPlayCommand on whatever listener is set when invoked, and does nothing if none is set.
 */
internal class BackCallback(private val runnable: CommandRunnable) : () -> Unit {

    override fun invoke() {
        runnable.controller.listener?.onPlayCommand()
    }

}
