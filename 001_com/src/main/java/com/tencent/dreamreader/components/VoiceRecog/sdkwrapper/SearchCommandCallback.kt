package com.tencent.dreamreader.components.VoiceRecog.sdkwrapper

import com.tencent.dreamreader.components.VoiceRecog.sdkwrapper.VoiceCommandController.CommandRunnable

internal class SearchCommandCallback(private val runnable: CommandRunnable, private val searchCmd: String) : () -> Unit {

    override fun invoke() {
        // Uses lastResult as it is at run time: the words after the search command are the query.
        runnable.controller.listener?.onSearchCommand(runnable.controller.lastResult.substringAfter(searchCmd))
    }

}
