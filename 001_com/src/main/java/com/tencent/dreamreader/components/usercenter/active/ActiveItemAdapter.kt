/*
 * Turns a list of ActiveInfo records into ActiveItemView rows inside a header/footer-capable
 * recycler adapter. Every position reports the same view type, so each row is built as an
 * ActiveItemView and filled by passing its record to setData.
 */
package com.tencent.dreamreader.components.usercenter.active

import android.content.Context
import android.view.ViewGroup
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

/**
 * Desc：活动列表适配器
 */
class ActiveItemAdapter(context: Context) : HeaderFooterAdapter<ActiveInfo>() {
    init {
        this.mContext = context
    }

    override fun getItemType(position: Int): Int {
        return 0
    }

    override fun bindItem(holder: ItemViewHolder?, info: ActiveInfo?, position: Int) {
        (holder?.itemView as? ActiveItemView)?.setData(info)
    }

    override fun createItemView(parent: ViewGroup?, viewType: Int): ActiveItemView {
        return ActiveItemView(context)
    }
}
