/*
 * Binds liked-channel items as plain TextView rows of one view type. The text is the channel's
 * name and the selected state mirrors isLike, so flipping an item's like flag and rebinding its
 * row changes how the row looks.
 */
package com.tencent.dreamreader.components.usercenter.interest

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.dreamreader.components.usercenter.interest.model.GetLikeChannels
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

/**
 * The channels of InterestActivity: each shows its name, selected when liked.
 */
class InterestAdapter : HeaderFooterAdapter<GetLikeChannels.LikeChannelItem>() {

    fun setData(list: List<GetLikeChannels.LikeChannelItem>) = setData2(list)

    fun cloneListData(): List<GetLikeChannels.LikeChannelItem> = getDataCopy()

    override fun getItemType(position: Int): Int = 0

    override fun createItemView(parent: ViewGroup?, viewType: Int): View = TextView(context)

    override fun bindItem(holder: ItemViewHolder?, model: GetLikeChannels.LikeChannelItem?, position: Int) {
        // A null model leaves the row's text and selection as they were.
        model?.let {
            (holder?.itemView as? TextView)?.text = it.name
            holder?.itemView?.isSelected = it.isLike()
        }
    }
}
