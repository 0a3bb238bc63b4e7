/*
 * Supplies ChannelBarBase with the ranking screen's tab list, tab ids and tab names. The init
 * block restyles the inherited layout: background, edge lines, colors and padding. updateChannels
 * then stores a list and reloads the bar from it.
 */
package com.tencent.dreamreader.components.Ranking

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.framework.topbar.ChannelBarBase
import com.tencent.dreamreader.pojo.ChannelItem
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.view.DimenUtils

class RankingTabBar @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) : ChannelBarBase<ChannelItem>(context, attr) {

    /**
     * Stays null until updateChannels is called. getChannelList hands this list to the base class.
     */
    var mChannelInfos: List<ChannelItem>? = null

    init {
        // Replaces the base bar's background and hides both edge lines.
        findViewById<View>(ResourceIds.ViewIds.channel_bg).setBackgroundDrawable(Application.getInstance().getResources().getDrawable(R.drawable.e6))
        val leftLine = findViewById<ImageView>(ResourceIds.ViewIds.channel_left_line)
        if (leftLine.visibility != View.GONE) {
            leftLine.visibility = View.GONE
        }
        val rightLine = findViewById<ImageView>(ResourceIds.ViewIds.channel_right_line)
        if (rightLine.visibility != View.GONE) {
            rightLine.visibility = View.GONE
        }
        // Sets the text colors for unselected and selected tabs, pads each tab by twice the aa
        // dimension on each side, and sets the indicator margin to zero.
        normalColor = Application.getInstance().getResources().getColor(R.color.b_)
        selectedColor = Application.getInstance().getResources().getColor(R.color.ag)
        tabPaddingLeft = DimenUtils.resToPixelSize(R.dimen.aa) * 2
        tabPaddingRight = DimenUtils.resToPixelSize(R.dimen.aa) * 2
        indicatorMargin = DimenUtils.dpToPixelSize(0) * 1.0f
    }

    override fun getChannelList(): List<ChannelItem>? {
        return mChannelInfos
    }

    override fun getChannelId(channel: ChannelItem?): String {
        // A null channel yields an empty id rather than null; getChannelName does the same for
        // names.
        return channel?.chid ?: ""
    }

    override fun getChannelName(channel: ChannelItem?): String {
        return channel?.name ?: ""
    }

    fun updateChannels(dataList: List<ChannelItem>) {
        mChannelInfos = dataList
        // The list must be assigned before reload, which reads it back through
        // getChannelList.
        super.reload(false)
    }
}
