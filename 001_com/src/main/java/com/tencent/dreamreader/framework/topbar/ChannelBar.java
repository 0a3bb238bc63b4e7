/*
 * Channel bar for ChannelItem lists that gives each item its id and a display name cut to five
 * characters, and hides itself when the list holds exactly one channel.
 */
package com.tencent.dreamreader.framework.topbar;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.dreamreader.pojo.ChannelItem;

import java.util.List;

/**
 * <p>
 * Title: com.tencent.dreamreader.framework.topbar.ChannelBar
 * <p>
 * Description: 频道bar
 */
public class ChannelBar extends ChannelBarBase<ChannelItem> {
    /**
     * Longer names are truncated: "ABCDEFG" shows as "ABCDE", while "ABCDE" is kept whole.
     */
    private static int  maxTitleLength = 5;

    public ChannelBar(Context context) {
        super(context);
    }

    public ChannelBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public List<ChannelItem> getChannelList() {
        return channels;
    }

    private List<ChannelItem> channels;

    public void setChannelList(List<ChannelItem> channels) {
        this.channels = channels;
        // Worked out again on every set: a null or empty list keeps the bar visible, and a
        // one-item list hides it.
        setVisibility(shouldShowChannels() ? VISIBLE : GONE);
        updateVisibility(false);
    }

    @Override
    public String getChannelId(ChannelItem channelItem) {
        // A null item gives an empty id.
        return channelItem == null ? "" : channelItem.getChid();
    }

    @Override
    protected String getChannelName(ChannelItem channelItem) {
        String title = "";
        if (channelItem != null) {
            title = channelItem.getName();
        }
        return title.length()>maxTitleLength?title.substring(0,maxTitleLength):title;
    }

    protected boolean shouldShowChannels() {
        return channels==null||channels.size()!=1;
    }
}
