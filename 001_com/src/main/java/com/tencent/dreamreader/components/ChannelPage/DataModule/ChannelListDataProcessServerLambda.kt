package com.tencent.dreamreader.components.ChannelPage.DataModule

// Extracted Kotlin lambda: invoke() creates the ServerProcess nested in ChannelListDataProcess
internal class ChannelListDataProcessServerLambda(private val owner: ChannelListDataProcess) : () -> ChannelListDataProcess.ServerProcess {
    override fun invoke(): ChannelListDataProcess.ServerProcess {
        // ServerProcess is an inner class, so construction is bound to the owner instance.
        return owner.ServerProcess(owner)
    }
}
