/*
 * Pluggable rules that ChannelFragmentManager asks, in registration order, for a channel's page
 * type, for a fragment of a given type, and for how many fragments of a type may be cached.
 */
package com.tencent.news.recyclepager;

import com.tencent.news.recyclepager.protocol.IChannelModel;

public interface ChannelStrategy {
    /**
     * 返回页卡类型
     *
     * @return -1 表示不处理
     */
    public int getShowType(IChannelModel channelModel);

    /**
     * @return 如果此策略未能处理，可以返回null
     */
    public BasePageFragment createItem(int type);

    /**
     * 该类型可缓存的个数
     *
     * @return 不大于1时使用默认值
     */
    public int getSpanCount(int first);
}
