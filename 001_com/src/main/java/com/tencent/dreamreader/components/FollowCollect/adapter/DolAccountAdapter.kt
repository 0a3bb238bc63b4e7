/*
 * Adapter for the account rows of one channel: each row is a DolAccountListItemView bound with its
 * ColumnData and the adapter's channelId. Binding a row also sends an exposure report, and the
 * deduplication of those reports lasts as long as this adapter instance.
 */
package com.tencent.dreamreader.components.FollowCollect.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.components.FollowCollect.data.ColumnData
import com.tencent.dreamreader.components.FollowCollect.view.DolAccountListItemView
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

/**
 * 左侧一级分类对应的大V号 Adapter
 */
class DolAccountAdapter(context: Context) : HeaderFooterAdapter<ColumnData>() {

    var viewType = 0
    var channelId = ""
    /**
     * Grows for the adapter's whole lifetime, so rows scrolled back into view are not reported
     * again.
     */
    private val reportedUserIds = arrayListOf<String>()

    init {
        this.mContext = context
    }

    override fun getItemType(position: Int): Int {
        return viewType
    }

    override fun createItemView(parent: ViewGroup?, type: Int): View? {
        return DolAccountListItemView(context)
    }

    override fun bindItem(viewHolder: ItemViewHolder?, data: ColumnData?, position: Int) {
        var itemView: View? = viewHolder?.itemView
        if (itemView is DolAccountListItemView) {
            itemView?.let {
                it.setData(data, channelId)
            }
        }

        // Report each user's exposure only once
        if (data?.user_id ?: null !in reportedUserIds) {
            // A null user_id returns here, before anything is sent or recorded; for a user bound
            // twice, the first bind sends the report and adds the id, and the second finds the id
            // and skips.
            BossReportBuilder("dop_anchor_action").withChannelId(channelId)
                    .withUserId(data?.user_id ?: return)
                    .put2("usertype", data.user_type)
                    .withFromPage("channelSubPage")
                    .withSubType("anchorIconExposure").send()
            reportedUserIds.add(data.user_id ?: return)
        }
    }

}
