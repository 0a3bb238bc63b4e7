/*
 * Binds topic items into a horizontal-style row of DiscoverTopicItemListView cells. Each cell has
 * a fixed pixel size taken from two dimension resources, and the adapter uses a single view type.
 * On each bind the cell is tagged with its position, given its data, and a topic exposure report
 * is sent.
 */
package com.tencent.dreamreader.components.Discover.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Discover.view.DiscoverTopicItemListView
import com.tencent.dreamreader.components.topic.report.TopicReportHelper
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder
import com.tencent.news.utils.view.DimenUtils

/**
 * Description:发现页话题下拉刷新Adapter
 */
class DiscoverTopicItemAdapter(context: Context) : HeaderFooterAdapter<Item>() {
    /**
     * Never reassigned in this class, so every position reports type 0.
     */
    private var itemViewType: Int = 0

    init {
        // Set here because createItemView builds its views from this context.
        this.mContext = context
    }

    override fun createItemView(parent: ViewGroup?, viewType: Int): View {
        val itemView = DiscoverTopicItemListView(mContext)
        val width: Int = DimenUtils.resToPixelSize(R.dimen.b0)
        val height: Int = DimenUtils.resToPixelSize(R.dimen.a0)
        // Fixed layout params keep every cell the same size whatever the parent measures.
        itemView.layoutParams = ViewGroup.LayoutParams(width, height)
        return itemView
    }

    override fun getItemType(position: Int) = itemViewType

    override fun bindItem(holder: ItemViewHolder?, data: Item?, position: Int) {
        holder?.itemView?.setTag(R.id.ah, position)
        if (holder?.itemView is DiscoverTopicItemListView) {
            (holder.itemView as DiscoverTopicItemListView).setData(data, position)
            // No record of earlier reports is kept, so each re-bind of the same item reports it
            // again.
            TopicReportHelper.getInstance().reportTopicExposure(data)
        }
    }
}
