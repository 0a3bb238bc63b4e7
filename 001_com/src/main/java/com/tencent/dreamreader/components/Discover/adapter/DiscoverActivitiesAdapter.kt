/*
 * Shows the square page's works as one kind of DiscoverChannelListItemView row, bound with the tab
 * and column ids. It owns a DiscoverAudioData playlist built from the tab, column id and the
 * column name passed in. getAudioData refills that playlist from the rows held now; getPlayer
 * returns it as last filled.
 */
package com.tencent.dreamreader.components.Discover.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.components.Discover.DiscoverChannelList.view.DiscoverChannelListItemView
import com.tencent.dreamreader.components.Discover.data.DiscoverAudioData
import com.tencent.dreamreader.player.controller.PlayerHost
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

/**
 * 广场页（activitiesPage）的作品列表，其文章也是播放列表
 */
class DiscoverActivitiesAdapter(context: Context, private val tabId: String, private val columnId: String, columnName: String) : HeaderFooterAdapter<Item>() {

    private val audioData = DiscoverAudioData(tabId, columnId, columnName)

    init {
        this.mContext = context
    }

    /**
     * All rows share one type.
     */
    override fun getItemType(index: Int): Int = 0

    override fun createItemView(parent: ViewGroup?, type: Int): View {
        return DiscoverChannelListItemView(mContext, getRecyclerView())
    }

    override fun bindItem(holder: ItemViewHolder?, item: Item?, index: Int) {
        (holder?.itemView as? DiscoverChannelListItemView)?.setData(item, tabId, columnId)
    }

    fun getPlayer(): PlayerHost<*>? = audioData

    /**
     * Each call replaces the playlist with a copy of the current rows, so the playback order
     * matches the list.
     */
    fun getAudioData(): DiscoverAudioData {
        audioData.setItems(getDataCopy())
        return audioData
    }
}
