package com.tencent.dreamreader.components.VoiceRecog.sdkwrapper

/**
 * Calls onLoadFinish on the controller's current listener, if one is set.
 */
internal class RecognitionExitCallback(private val runnable: CommandRunnable) : () -> Unit {

    override fun invoke() {
        runnable.controller.listener?.onLoadFinish()
    }

}
