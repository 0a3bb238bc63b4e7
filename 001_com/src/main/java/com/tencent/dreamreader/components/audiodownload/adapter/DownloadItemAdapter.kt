/*
 * Shows Item rows as DownloadItemListView inside a header and footer recycler adapter. Every
 * position reports itemViewType, which stays 0 here, so all rows are one kind.
 */
package com.tencent.dreamreader.components.audiodownload.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.components.audiodownload.view.DownloadItemListView
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

class DownloadItemAdapter(context: Context) : HeaderFooterAdapter<Item>() {

    private var itemViewType = 0

    init {
        // mContext is inherited. It is set here so that createItemView can build views with it.
        this.mContext = context
    }

    override fun getItemType(position: Int): Int {
        return itemViewType
    }

    override fun createItemView(parent: ViewGroup?, viewType: Int): View {
        return DownloadItemListView(mContext)
    }

    /**
     * The safe cast skips binding when the holder is null or its view is not a
     * DownloadItemListView. A null item is still passed to setData.
     */
    override fun bindItem(holder: ItemViewHolder?, item: Item?, position: Int) {
        (holder?.itemView as? DownloadItemListView)?.setData(item, position)
    }
}
