package com.tencent.dreamreader.components.usercenter.interest.event

import com.tencent.dreamreader.components.usercenter.interest.model.GetLikeChannels

/**
 * Posted by InterestChannelManager.refresh with the channel list it got; null when the request failed.
 */
class InterestLikeEvent(val result: GetLikeChannels?)
