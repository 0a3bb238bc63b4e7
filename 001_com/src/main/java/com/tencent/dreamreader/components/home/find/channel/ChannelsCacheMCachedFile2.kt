/*
 * Function object whose invoke makes a new File for the given ChannelsCache by joining
 * StoragePaths.CACHE_DIR and its channelName as plain strings, with no separator added between
 * them.
 */
package com.tencent.dreamreader.components.home.find.channel

import com.tencent.news.utils.storage.StoragePaths
import java.io.File

internal class ChannelsCacheMCachedFile2(val channelsCache: ChannelsCache) : Function0<File> {
    override fun invoke(): File {
        
        val file = File(
                StoragePaths.CACHE_DIR +
                        channelsCache.channelName)
        return file
    }
}
