package com.tencent.dreamreader.components.ChannelPage.DataModule

// Extracted Kotlin lambda: invoke() constructs a ChannelListDataProcess from the owner's data manager
internal class ChannelDataManagerChannelDataProcessLambda(private val owner: ChannelDataManager) : () -> ChannelListDataProcess {
    override fun invoke(): ChannelListDataProcess {
        val companion = ChannelListDataProcess.Companion
        // The !! throws if the owner has no ChannelDataSource manager; the owner itself is passed
        // along too.
        return ChannelListDataProcess(owner.getDataManager<ChannelDataSource>()!!, owner)
    }
}
