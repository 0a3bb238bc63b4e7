/*
 * Gives AbsSwipeMoreView the topic card adapter and its item decoration. When the user swipes past
 * the end, it opens the topic list and reports the "more" action as a pull.
 */
package com.tencent.dreamreader.components.Discover.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import com.tencent.dreamreader.components.Discover.adapter.DiscoverTopicItemAdapter
import com.tencent.dreamreader.components.topic.TopicListActivity
import com.tencent.dreamreader.components.topic.report.TopicReportHelper
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter

/**
 * 发现页热门话题的横向列表，左滑到底打开话题列表页
 */
class DiscoverTopicListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsSwipeMoreView<Item>(context, attrs, defStyleAttr) {
    override fun getSpecificAdapter(): HeaderFooterAdapter<Item> {
        // Each call builds a new adapter.
        return DiscoverTopicItemAdapter(context)
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return DiscoverTopicItemDecoration()
    }

    /**
     * Runs when the base view reports that the swipe went past its trigger point.
     */
    override fun onSwipeTriggered() {
        TopicListActivity.start(context)
        TopicReportHelper.getInstance().reportTopicMorePull()
    }
}
