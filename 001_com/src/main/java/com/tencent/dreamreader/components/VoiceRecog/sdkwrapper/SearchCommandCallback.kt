package com.tencent.dreamreader.components.VoiceRecog.sdkwrapper

internal class SearchCommandCallback(private val runnable: CommandRunnable, private val searchCmd: String) : () -> Unit {

    override fun invoke() {
        // Uses lastResult as it is at run time, combined with searchCmd through ʻ.
        runnable.controller.listener?.onUrlChanged(runnable.controller.lastResult.ʻ(searchCmd))
    }

}
