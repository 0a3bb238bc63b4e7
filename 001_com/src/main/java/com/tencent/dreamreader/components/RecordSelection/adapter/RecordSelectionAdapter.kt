/*
 * Feeds Item rows into a header/footer list. Each row view is a new RecordSelectItemViewHolder,
 * bound with its item plus the tab and from value given to the adapter. Every position reports
 * view type 0.
 */
package com.tencent.dreamreader.components.RecordSelection.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.tencent.dreamreader.components.RecordSelection.data.RecordSelectionTabItemModel
import com.tencent.dreamreader.components.RecordSelection.view.RecordSelectItemViewHolder
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

open class RecordSelectionAdapter(context: Context, private val mTab: RecordSelectionTabItemModel, private val from: String) : HeaderFooterAdapter<Item>() {

    init {
        // Stored in the base class's mContext, which createItemView uses to build each row.
        this.mContext = context
    }

    override fun createItemView(group: ViewGroup?, viewType: Int): View {
        return RecordSelectItemViewHolder(mContext)
    }

    override fun bindItem(holder: ItemViewHolder?, data: Item?, position: Int) {
        // Null items are skipped, and a row whose view is not a RecordSelectItemViewHolder is left
        // unbound.
        if (data != null) {
            (holder?.itemView as? RecordSelectItemViewHolder)?.setData(data, mTab, from)
        }
    }

    override fun getItemType(position: Int): Int = 0
}
