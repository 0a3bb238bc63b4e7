/*
 * Binds Items into FloatListItemView rows for a header/footer adapter that has a single item type.
 * The focus id and flag set through setFocusId decide which row gets the playing highlight when it
 * is bound.
 */
package com.tencent.dreamreader.components.FloatList.ListView

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

class FloatListAdapter(context: Context) : HeaderFooterAdapter<Item>() {
    private var focusId = ""
    private var focusSelected: Boolean = false

    /**
     * Only stores the values; rows already on screen change only when they are bound again.
     */
    fun setFocusId(id: String, isSelect: Boolean) {
        focusId = id
        focusSelected = isSelect
    }

    init {
        this.mContext = context
    }

    override fun createItemView(parentView: ViewGroup?, viewType: Int): View {
        return FloatListItemView(mContext)
    }

    override fun bindItem(holder: ItemViewHolder?, item: Item?, position: Int) {
        if (holder?.itemView is FloatListItemView) {
            val view = holder.itemView as FloatListItemView
            view.setData(item)
            // Resetting before the focus check keeps a recycled view from carrying another row's
            // highlight.
            view.resetState()
            // A null item or audioId never matches, so that row stays in the reset state.
            if (item?.audioId?.equals(focusId) == true) {
                view.setAnimating(focusSelected)
            }
        }
    }

    override fun getItemType(position: Int): Int {
        return 0
    }
}
