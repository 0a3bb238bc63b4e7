/*
 * Renders a mixed Discover list in which each entry's runtime class picks a view type. That type
 * decides which view is created, and binding hands the data to that view and tags it with position
 * values. Title, topic and rank data each get their own view, and list items and any unrecognised
 * data share the list item view. Binding a list item can also send an exposure report. The set of
 * already-reported article ids is the only mutable state, and it lives as long as the adapter
 * instance.
 */
package com.tencent.dreamreader.components.Discover.adapter

import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Discover.data.DiscoverDataManager
import com.tencent.dreamreader.components.Discover.data.DiscoverItem
import com.tencent.dreamreader.components.Discover.data.DiscoverTitleData
import com.tencent.dreamreader.components.Discover.data.DiscoverTopic
import com.tencent.dreamreader.components.Discover.data.Rank
import com.tencent.dreamreader.components.Discover.view.DiscoverListItemView
import com.tencent.dreamreader.components.Discover.view.DiscoverRankView
import com.tencent.dreamreader.components.Discover.view.DiscoverTitleView
import com.tencent.dreamreader.components.Discover.view.DiscoverTopicListView
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

open class DiscoverMultiAdapter(private val tabId: String, val dataManager: DiscoverDataManager) : HeaderFooterAdapter<Any>() {

    // 已上报过曝光的文章id，同一个adapter内不重复上报
    private val shownArticleIds = ArrayList<String>()

    /**
     * Maps data to view types by its class: title 1, list item 2, topic 3, rank 4. Any other class
     * also gets 2, so it is drawn as a list item.
     */
    override fun getItemType(position: Int): Int {
        return when (getItem2(position)) {
            is DiscoverTitleData -> {
                1
            }
            is DiscoverItem -> {
                2
            }
            is Rank -> {
                4
            }
            is DiscoverTopic -> {
                3
            }
            else -> {
                2
            }
        }
    }

    /**
     * The numbers must agree with getItemType. Types 2 and any unmatched value fall through to
     * DiscoverListItemView, and the parent argument is not used.
     */
    override fun createItemView(parent: ViewGroup?, viewType: Int): View {
        return when (viewType) {
            1 -> DiscoverTitleView(getContext(), dataManager)
            3 -> DiscoverTopicListView(getContext())
            4 -> DiscoverRankView(getContext())
            else -> DiscoverListItemView(getContext())
        }
    }

    /**
     * Dispatches on the data's class rather than the holder's view type. The safe casts mean that
     * a view of an unexpected class just skips setData.
     */
    override fun bindItem(holder: ItemViewHolder?, data: Any?, position: Int) {
        if (data is DiscoverTitleData) {
            (holder?.itemView as? DiscoverTitleView)?.apply {
                setData(data)
            }
            holder?.itemView?.apply {
                setTag(R.id.p, position)
            }
        } else if (data is DiscoverItem) {
            holder?.itemView?.apply {
                setTag(R.id.n, data.location)
                // Stores the position minus one: for example, an item at adapter position 5 is
                // tagged 4.
                setTag(R.id.o, position - 1)
            }
            // When the item is null, both the view binding and the exposure report are skipped,
            // and only the tags are set.
            data.item?.let {
                (holder?.itemView as? DiscoverListItemView)?.apply {
                    setData(it, this@DiscoverMultiAdapter)
                }
                // bi report
                if (!shownArticleIds.contains(it.article_id)) {
                    shownArticleIds.add(it.article_id)
                    BossReportBuilder("dop_listen_action")
                            .withReportData(it)
                            .withFromPage("activitiesPage")
                            .withSubType("audioCreatedExposure")
                            .send()
                }
            }
        } else if (data is Rank) {
            (holder?.itemView as? DiscoverRankView)?.apply {
                setData(data)
            }
        } else if (data is DiscoverTopic) {
            (holder?.itemView as? DiscoverTopicListView)?.apply {
                setData(data.topic as List<Item>)
            }
        }
    }
}
