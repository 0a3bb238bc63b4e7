package com.tencent.dreamreader.components.ChannelPage.DataModule

// Extracted Kotlin lambda: invoke() creates a cache wrapper for the dataProcess cache source
internal class ChannelListDataProcessCacheLambda(private val owner: ChannelListDataProcess) : () -> ChannelListCache {
    override fun invoke(): ChannelListCache {
        // Each invoke builds a new cache wrapper over the process's cache source.
        return ChannelListCache(owner.getDataProcess().getCacheSource())
    }
}
