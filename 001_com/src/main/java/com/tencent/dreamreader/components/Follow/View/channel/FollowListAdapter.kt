/*
 * Shows follow-page items as VerticalChannelListItemView rows of a single view type. Each row gets
 * the item, its user id, the first voice's user name and the page's data manager.
 */
package com.tencent.dreamreader.components.Follow.View.channel

import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.components.Follow.FollowParent
import com.tencent.dreamreader.components.Follow.data.FollowPageDataManager
import com.tencent.dreamreader.components.channel.VerticalChannelListItemView
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

/**
 * 关注页的文章列表adapter，播放列表是关注页的数据
 */
class FollowListAdapter(private val dataManager: FollowPageDataManager, parent: FollowParent) : HeaderFooterAdapter<Item>() {

    fun setData(list: List<Item>) {
        setData2(list)
    }

    /**
     * 页面恢复时按当前播放状态重新绑定
     */
    fun onResume() {
        // Rebinds every row, so each one picks up the current play state again.
        notifyDataSetChanged()
    }

    fun refreshPlayingState() {
        // Does the same full rebind as onResume.
        notifyDataSetChanged()
    }

    override fun createItemView(parent: ViewGroup?, viewType: Int): View {
        return VerticalChannelListItemView(context)
    }

    override fun bindItem(holder: ItemViewHolder?, item: Item?, position: Int) {
        // A null item, or a holder whose view is not a VerticalChannelListItemView, leaves the row
        // unbound.
        item?.let {
            (holder?.itemView as? VerticalChannelListItemView)?.setData(item, null, item.userId, item.getFirstVoiceInfo()?.user_name, dataManager)
        }
    }

    override fun getItemType(position: Int): Int {
        // Every position reports type 0, so all rows use the same view type.
        return 0
    }
}
