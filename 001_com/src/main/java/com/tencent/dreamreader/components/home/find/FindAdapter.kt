/*
 * Binds a channel's items to ListItemBriefView rows of a single type, taking its context from the
 * ChannelView it is given. No row is ever marked as playing, because bindItem always passes false.
 */
package com.tencent.dreamreader.components.home.find

import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.components.ChannelPage.UI.ViewModule.ChannelView
import com.tencent.dreamreader.components.home.view.ListItemBriefView
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

/**
 * A channel's articles, one row each, on the given screen.
 */
class FindAdapter(view: ChannelView) : HeaderFooterAdapter<Item>() {

    init {
        // mContext must be set here, since createItemView builds each row with it.
        this.mContext = view.getContext()
    }

    override fun getItemType(index: Int): Int = 0

    override fun createItemView(parent: ViewGroup?, type: Int): View = ListItemBriefView(mContext)

    override fun bindItem(holder: ItemViewHolder?, item: Item?, index: Int) {
        (holder?.itemView as? ListItemBriefView)?.setDate(item, false, false)
    }
}
