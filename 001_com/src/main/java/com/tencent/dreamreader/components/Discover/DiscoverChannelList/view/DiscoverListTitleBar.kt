/*
 * Title bar for the discover channel list, built on AbsImmersiveTitleBar, which supplies this
 * layout resource and has immersive mode switched off. Callers attach a click listener to the left
 * button and set the channel name text. Both views are looked up by id in the inflated layout each
 * time they are set.
 */
package com.tencent.dreamreader.components.Discover.DiscoverChannelList.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.titlebar.AbsImmersiveTitleBar

/**
 * 频道列表标题栏
 */

class DiscoverListTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsImmersiveTitleBar(context, attrs, defStyleAttr) {

    override fun getLayoutResId(): Int {
        return R.layout.layout_discover_list_title_bar
    }

    override fun isImmersive(): Boolean {
        return false
    }

    /**
     * Passing null removes any click listener from the left button.
     */
    fun setLeftBtnClickListener(listener: View.OnClickListener?) {
        findViewById<ImageButton>(AppIds.ViewIds.leftBtn).setOnClickListener(listener)
    }

    fun setData(title: String) {
        findViewById<TextView>(AppIds.ViewIds.discoverChannelName).text = title
    }
}
