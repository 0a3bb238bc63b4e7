/*
 * Maps a channel model to a view type, and a view type to a new page fragment. getShowType reads
 * channelKey, and createItem builds the fragment for the number it returns, so the two tables must
 * stay in step.
 */
package com.tencent.dreamreader.components.main.adapter

import com.tencent.dreamreader.components.CpHomePage.CpHomePageFragment
import com.tencent.dreamreader.components.Excellent.ExcellentFragment
import com.tencent.dreamreader.components.Follow.FollowFragment
import com.tencent.dreamreader.components.channel.ExcellentChannelFragment
import com.tencent.dreamreader.components.channel.VerticalChannelFragment
import com.tencent.dreamreader.components.usercenter.UserCenterFragment
import com.tencent.news.recyclepager.BasePageFragment
import com.tencent.news.recyclepager.ChannelStrategy
import com.tencent.news.recyclepager.protocol.IChannelModel

class ChannelPagerAdapter : ChannelStrategy {
    override fun createItem(viewType: Int): BasePageFragment? {
        return when(viewType) {
            1 -> FollowFragment.newInstance()
            2 -> ExcellentFragment.newInstance(false)
            3 -> ExcellentChannelFragment.newInstance("dr_24hours", "热点")
            4 -> CpHomePageFragment()
            5 -> UserCenterFragment.newInstance()
            6 -> VerticalChannelFragment()
            else -> null
        }
    }

    /**
     * A null model or an unknown key gives -1, and createItem returns null for that. For example,
     * "hot_channel" gives 3, which builds an ExcellentChannelFragment.
     */
    override fun getShowType(model: IChannelModel?): Int {
        return when(model?.channelKey) {
            "follow" -> 1
            "recommend" -> 2
            "hot_channel" -> 3
            "anchor_page" -> 4
            "user_center_page" -> 5
            "verticle_channel_page" -> 6
            else -> -1
        }
    }

    /**
     * Only type 6 gets Int.MAX_VALUE; every other type, including -1, gets 1.
     */
    override fun getSpanCount(viewType: Int): Int {
        return when(viewType) {
            6 -> Int.MAX_VALUE
            else -> 1
        }
    }
}
