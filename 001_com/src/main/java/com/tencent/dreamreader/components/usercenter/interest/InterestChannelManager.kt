/*
 * Channel requests go through RequestFactory. refresh fetches the tag list and answers only
 * through the RxBus with an InterestLikeEvent, whose result is the parsed response or null on
 * failure. save posts the chosen ids as the tag_ids parameter. bind and release hold and clear one
 * list in this shared object.
 */
package com.tencent.dreamreader.components.usercenter.interest

import com.tencent.dreamreader.components.usercenter.interest.event.InterestLikeEvent
import com.tencent.dreamreader.components.usercenter.interest.model.GetLikeChannels
import com.tencent.dreamreader.components.usercenter.interest.model.SetLikeChannels
import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.news.event.bus.RxBus

/**
 * Loads the channels the user likes (posted as InterestLikeEvent) and saves the liked chids.
 */
object InterestChannelManager {

    private var channels: List<GetLikeChannels.LikeChannelItem> = emptyList()

    fun refresh() {
        RequestFactory
                .get("v1/article/interest_tag/list")
                .responseClass(GetLikeChannels::class.java)
                .callback {
                    setOnSuccess { RxBus.getDefault().post(InterestLikeEvent(it)) }
                    // Failure posts an event too, with a null result, so a subscriber hears back
                    // either way.
                    setOnFailure { RxBus.getDefault().post(InterestLikeEvent(null)) }
                }
                .execute()
    }

    // Keeps the list shown until release.
    fun bind(channelList: List<GetLikeChannels.LikeChannelItem>): InterestChannelManager {
        channels = channelList
        return this
    }

    fun release() {
        channels = emptyList()
    }

    // channels: the liked chids, comma-separated.
    fun save(channels: String) {
        RequestFactory
                .post("v1/article/interest_tag/set")
                .params(mapOf(Pair("tag_ids", channels)))
                .responseClass(SetLikeChannels::class.java)
                .callback { }
                .execute()
    }
}
