/*
 * Function object whose invoke builds a new ChannelsCache named home_channel_bars on each call.
 */
package com.tencent.dreamreader.components.home.find.channel

internal object ChannelUtilsCompanionMChannelsCache2 : Function0<ChannelsCache> {
    override fun invoke(): ChannelsCache {
        
        val channelsCache = ChannelsCache("home_channel_bars")
        return channelsCache
    }
}
