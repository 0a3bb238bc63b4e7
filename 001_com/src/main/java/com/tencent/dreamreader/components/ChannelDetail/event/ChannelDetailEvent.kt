package com.tencent.dreamreader.components.ChannelDetail.event

/**
 * Posted on the bus for the channel detail screen to lay out its float list.
 */
class ChannelDetailEvent
