/*
 * Secondary navigation tab bar that places each tab at its own index. Positions that have not
 * arrived yet stay as null gaps. Clicks and reselects on a filled slot forward that tab to the
 * registered FollowDataCallback.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.header

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.data.DetailNaviTabInfo
import com.tencent.dreamreader.framework.topbar.ChannelBarBase

/**
 * 二级导航栏
 */
class DetailNaviTabBar(context: Context, attrs: AttributeSet) : AbsDetailTabBar<DetailNaviTabInfo?>(context, attrs), ChannelBarBase.TabClickListener {

    override fun getChannelId(tab: DetailNaviTabInfo?): String? {
        return tab?.id
    }

    override fun getChannelName(tab: DetailNaviTabInfo?): String {
        val title = tab?.name ?: ""
        // The title is cut by ellipsize with a limit of 5, and a null result becomes an empty
        // string.
        return ellipsize(title, 5) ?: ""
    }

    init {
        setOnChannelBarClickListener(this)
    }

    fun addTabInfo(tab: DetailNaviTabInfo) {
        // A tab already in the list is ignored, so repeated pushes of the same tab do not
        // duplicate it.
        if (getTableList().contains(tab)) {
            return
        }
        // Pads with nulls up to the tab's index; for example, index 2 on an empty list adds three
        // nulls and then fills slot 2. A different tab already at that index is overwritten.
        while (tab.index >= getTableList().size) {
            getTableList().add(null)
        }
        getTableList()[tab.index] = tab
        updateVisibility(true)
    }

    private var tabClickListener: FollowDataCallback? = null
    override fun onTabClick(position: Int) {
        tabClickListener?.let {
            // A null slot returns from onTabClick without calling the listener.
            it.onFollowDataChanged(getTableList()[position] ?: return)
        }
    }

    override fun onTabReselect(position: Int) {
        tabClickListener?.let {
            it.onFollowDataChanged(getTableList()[position] ?: return)
        }
    }

    fun setOnTabClickListener(listener: FollowDataCallback) {
        tabClickListener = listener
    }

    fun getTabList(): ArrayList<DetailNaviTabInfo?> {
        return getTableList()
    }

}
