/*
 * Feeds Item data into a header/footer list adapter. It builds one TopicListItemView per row and
 * hands each bound view its item and position.
 */
package com.tencent.dreamreader.components.topic.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.topic.view.TopicListItemView
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

class TopicListAdapter(context: Context): HeaderFooterAdapter<Item>(){

    /**
     * Nothing ever assigns this field, so every row reports view type 0 and shares one view pool.
     */
    private var itemViewType = 0

    init {
        this.mContext = context
    }

    override fun getItemType(position: Int): Int {
        return itemViewType
    }

    override fun createItemView(parent: ViewGroup?, viewType: Int): View {
        return TopicListItemView(getContext())
    }

    override fun bindItem(holder: ItemViewHolder?, data: Item?, position: Int) {
        // Stores the adapter position on the view under R.id.ah. TopicListItemDecoration reads
        // this tag to find the first row.
        holder?.itemView?.setTag(R.id.ah, position)
        (holder?.itemView as? TopicListItemView)?.setData(data, position)
    }
}
