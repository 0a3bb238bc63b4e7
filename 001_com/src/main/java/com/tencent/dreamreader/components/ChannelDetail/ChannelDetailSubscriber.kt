package com.tencent.dreamreader.components.ChannelDetail

import com.tencent.dreamreader.components.ChannelDetail.event.ChannelDetailEvent
import rx.functions.Action1

// Extracted Kotlin lambda: a ChannelDetailEvent lays out the screen's float list
internal class ChannelDetailSubscriber(private val activity: ChannelDetailActivity) : Action1<ChannelDetailEvent> {
    override fun call(event: ChannelDetailEvent?) {
        ChannelDetailActivity.initView(activity)
    }
}
