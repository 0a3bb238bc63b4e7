/*
 * Adapts ChannelBarBase to ChannelItem data. The constructor sets the look and sizes, and the
 * three overrides tell the base class where the list is and how to read an item's id and name.
 * setChannelData stores a new list and asks the base class to reload. The list lives only in
 * mChannelInfos, which stays null until setChannelData is first called.
 */
package com.tencent.dreamreader.components.view.titlebar.TabTitleBar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.framework.topbar.ChannelBarBase
import com.tencent.dreamreader.pojo.ChannelItem
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.view.DimenUtils

/**
 * 频道列表栏
 */
open class TabTitleChannelBar : ChannelBarBase<ChannelItem> {
    var mChannelInfos: List<ChannelItem>? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // Background and colours come from Application.getInstance().resources, while the
        // sizes below use this view's own resources.
        findViewById<View>(ViewIds.channel_bg).setBackgroundDrawable(Application.getInstance().resources.getDrawable(R.drawable.e6))
        findViewById<ImageView>(ViewIds.channel_left_line).visibility = View.GONE
        findViewById<ImageView>(ViewIds.channel_right_line).visibility = View.GONE
        resizeIndicator = true
        selectedColor = Application.getInstance().resources.getColor(R.color.aw)
        normalColor = Application.getInstance().resources.getColor(R.color.ak)
        // Each padding is the dp value of R.integer.f converted to pixels and then doubled; if
        // that value were 8 dp at density 2, it would give 16 px and then 32 px.
        tabPaddingLeft = DimenUtils.dpToPixelSize(resources.getInteger(R.integer.f)) * 2
        tabPaddingRight = DimenUtils.dpToPixelSize(resources.getInteger(R.integer.f)) * 2
        indicatorMargin = DimenUtils.dpToPixelSize(resources.getInteger(R.integer.g)) * 2f
        indicatorWidth = DimenUtils.dpToPixelSize(0)
    }

    override fun getChannelList(): List<ChannelItem>? = mChannelInfos

    /**
     * A null item or a null field gives an empty string instead of null.
     */
    override fun getChannelId(info: ChannelItem?): String = info?.chid ?: ""

    override fun getChannelName(info: ChannelItem?): String = info?.name ?: ""

    /**
     * getChannelList reads this field, so it must be set before reload(false) redraws the bar.
     */
    fun setChannelData(dataList: List<ChannelItem>) {
        mChannelInfos = dataList
        super.reload(false)
    }
}
