package com.tencent.dreamreader.components.VoiceRecog.sdkwrapper

import com.tencent.dreamreader.components.VoiceRecog.sdkwrapper.VoiceCommandController.CommandRunnable

/**
 * Reads the listener when invoked and forwards to onSlowerCommand; no-op without a listener.
 */
internal class StartRecognitionCallback(private val runnable: CommandRunnable) : () -> Unit {

    override fun invoke() {
        runnable.controller.listener?.onSlowerCommand()
    }

}
