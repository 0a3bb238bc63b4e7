/*
 * Adapter for the left channel list. It tracks which row is selected and passes each row its
 * position and that index, so the PrimaryCateListItemView can show the selection. It also sends a
 * one-time exposure report per channel as rows bind.
 */
package com.tencent.dreamreader.components.FollowCollect.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.components.FollowCollect.data.ChannelData
import com.tencent.dreamreader.components.FollowCollect.view.PrimaryCateListItemView
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

/**
 * 左侧一级分类视图的 Adapter
 */
class PrimaryCateAdapter(context: Context) : HeaderFooterAdapter<ChannelData>() {

    /**
     * Returned for every position, so all rows share one item type.
     */
    var viewType: Int = 0

    init {
        this.mContext = context
    }

    /**
     * Starts at 0, so the first channel shows as selected until the fragment changes it.
     */
    private var selectedIndex = 0
    /**
     * Nullable entries let a missing channel be tracked too: the first null channel is reported
     * with a null id and recorded, and later ones are skipped.
     */
    private val reportedChannels = arrayListOf<String?>()

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    fun isHeaderPosition(position: Int) {
        this.selectedIndex = position
    }

    override fun getItemType(position: Int): Int {
        return viewType
    }

    override fun createItemView(parent: ViewGroup?, type: Int): View? {
        return PrimaryCateListItemView(context)
    }

    override fun bindItem(viewHolder: ItemViewHolder?, data: ChannelData?, position: Int) {
        var itemView: View? = viewHolder?.itemView
        if (itemView is PrimaryCateListItemView) {
            itemView?.let {
                it.setData(data, position, selectedIndex)
            }
        }

        // Report each channel's exposure only once
        val channel = data?.channel
        if (channel !in reportedChannels) {
            BossReportBuilder("dop_channel_action").withChannelId(data?.channel ?: null)
                    .withFromPage("channelListPage")
                    .withSubType("ChannelTitleExposure").send()
            reportedChannels.add(channel)
        }
    }
}
