/*
 * Shows a column's articles as one kind of DiscoverChannelListItemView row, bound with the tab and
 * column ids. It also owns a DiscoverAudioData playlist for those articles. getAudioData refills
 * that playlist from the rows the adapter holds now, while getPlayer returns the same object in
 * whatever state it was last filled.
 */
package com.tencent.dreamreader.components.Discover.DiscoverChannelList.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.components.Discover.DiscoverChannelList.data.DiscoverChannelListDataManager
import com.tencent.dreamreader.components.Discover.DiscoverChannelList.view.DiscoverChannelListItemView
import com.tencent.dreamreader.components.Discover.data.DiscoverAudioData
import com.tencent.dreamreader.player.controller.PlayerHost
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

/**
 * 发现页栏目列表页的两列文章列表，其文章也是该栏目的播放列表
 */
class DiscoverChannelListAdapter(context: Context, private val tabId: String, private val columnId: String, dataManager: DiscoverChannelListDataManager) : HeaderFooterAdapter<Item>() {

    /**
     * The column name is read from the data manager once, here.
     */
    private val audioData = DiscoverAudioData(tabId, columnId, dataManager.columnName)

    init {
        this.mContext = context
    }

    /**
     * Every row has the same type, so the list keeps one view kind.
     */
    override fun getItemType(index: Int): Int = 0

    override fun createItemView(parent: ViewGroup?, type: Int): View {
        return DiscoverChannelListItemView(mContext, getRecyclerView())
    }

    override fun bindItem(holder: ItemViewHolder?, item: Item?, index: Int) {
        (holder?.itemView as? DiscoverChannelListItemView)?.setData(item, tabId, columnId)
    }

    /**
     * Returns the playlist as last filled, without copying the current rows; getAudioData
     * refreshes it first.
     */
    fun getPlayer(): PlayerHost<*>? = audioData

    /**
     * The playlist always holds the list as it is shown now.
     */
    fun getAudioData(): DiscoverAudioData {
        // The playlist gets a copy of the rows, so later edits to the list don't reach it until
        // the next call.
        audioData.setItems(getDataCopy())
        return audioData
    }

    /**
     * Rebinds the rows so the playing item's title colour follows the player.
     */
    fun onResume() {
        notifyDataSetChanged()
    }
}
