/*
 * Adapter for a column page's article list in which every row is a VerticalChannelListItemView
 * with view type 0. Each bind passes the row's setData the item, the play-status callback, the
 * item's user id, the first voice info's user name and the current VoicePlaylist.
 */
package com.tencent.dreamreader.components.channel

import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.extension.getFirstVoiceInfo
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

/**
 * 专栏页的文章列表adapter
 */
class VerticalChannelListAdapter(dataProvider:VoicePlaylist<*>):HeaderFooterAdapter<Item>() {

    /**
     * item的播放状态改变回调
     */
    private var playStatusCallback:((Item) -> Unit)? = null

    private var dataController: VoicePlaylist<*> = dataProvider
    /**
     * Only rows bound after this call receive the new playlist through setData.
     */
    fun setDataController(controller: VoicePlaylist<*>){
        dataController = controller
    }

    override fun createItemView(parent: ViewGroup?, viewType: Int): View {
        return createListItemView(parent, viewType)
    }

    fun createListItemView(parent: ViewGroup?, viewType: Int):VerticalChannelListItemView{
        return VerticalChannelListItemView(context)
    }

    override fun bindItem(holder: ItemViewHolder?, item: Item?, position: Int) {
        // A null item is skipped, so the row view keeps whatever it was last bound to.
        item?.let {
            (holder?.itemView as? VerticalChannelListItemView)?.setData(item, playStatusCallback, item.userId, item.getFirstVoiceInfo()?.getUserName(), dataController)
        }
    }

    override fun getItemType(position: Int): Int {
        return 0
    }


}
