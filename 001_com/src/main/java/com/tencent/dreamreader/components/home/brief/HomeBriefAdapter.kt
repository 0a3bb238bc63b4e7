/*
 * Binds briefing items to ListItemBriefView rows, all of one type. updateState stores the speech
 * state and the position being read. bindItem marks a row as current only when the state is 1 and
 * the row's index matches. updateState does not redraw anything, so rows change only when they are
 * bound again.
 */
package com.tencent.dreamreader.components.home.brief

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.components.home.view.ListItemBriefView
import com.tencent.dreamreader.pojo.Item
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

/**
 * The briefing's rows; the row being read aloud (state 1 at playingPosition) shows as current.
 */
class HomeBriefAdapter(context: Context, private val mPresenter: HomeBriefPresenter) : HeaderFooterAdapter<Item>() {

    private var ttsState = 0
    /**
     * -1 matches no index, so no row is current until updateState is called.
     */
    private var playingPosition = -1

    init {
        this.mContext = context
    }

    fun setData(itemList: List<Item>) = setData2(itemList)

    fun headerCount(): Int = headerCount

    fun dataCount(): Int = getDataCount()

    /** The height of the header rows above the data, 0 when there are none. */
    fun headerHeight(): Int = if (headerCount > 0) recyclerView?.getChildAt(0)?.height ?: 0 else 0

    fun updateState(state: Int, position: Int) {
        ttsState = state
        playingPosition = position
    }

    override fun getItemType(index: Int): Int = 0

    override fun createItemView(parent: ViewGroup, type: Int): View = ListItemBriefView(mContext)

    override fun bindItem(holder: ItemViewHolder?, item: Item?, index: Int) {
        (holder?.itemView as? ListItemBriefView)?.setDate(item, ttsState == 1 && index == playingPosition, false)
    }
}
