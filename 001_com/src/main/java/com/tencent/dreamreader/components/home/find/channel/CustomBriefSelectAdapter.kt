/*
 * Shows brief titles as plain TextView rows with a single view type. Each row's selected state
 * comes from the title's selected flag, so picked rows can be marked. Clicks reach callers through
 * the adapter's own OnItemClickListener interface, which is wrapped into the RecyclerViewEx one.
 */
package com.tencent.dreamreader.components.home.find.channel

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.dreamreader.pojo.BriefTitle
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder
import com.tencent.news.pullrefreshrecyclerview.RecyclerViewEx

/**
 * The custom brief picker's rows: one title each, marked while selected.
 */
class CustomBriefSelectAdapter : HeaderFooterAdapter<BriefTitle>() {

    /**
     * A null list becomes an empty list before it reaches setData2.
     */
    fun setDataList(list: List<BriefTitle>?) = setData2(list ?: listOf())

    fun cloneListData(): List<BriefTitle> = dataCopy

    fun getItem(position: Int): BriefTitle = getItem2(position)

    fun setOnItemClickListener(listener: OnItemClickListener) = setOnItemClickListener(RecyclerViewEx.OnItemClickListener { view, position -> listener.onItemClick(view, position) })

    override fun getItemType(index: Int): Int = 0

    override fun createItemView(parent: ViewGroup, type: Int): View = TextView(parent.context)

    /**
     * A null item sets the text to null and clears the selected state, so a recycled row keeps
     * neither from its last title.
     */
    override fun bindItem(holder: ItemViewHolder?, item: BriefTitle?, index: Int) {
        (holder?.itemView as? TextView)?.text = item?.hot_title
        holder?.itemView?.isSelected = item?.selected ?: false
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
