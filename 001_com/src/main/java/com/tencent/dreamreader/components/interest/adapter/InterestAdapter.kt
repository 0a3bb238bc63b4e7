/*
 * Maps a list of InterestModel rows to a header/footer recycler list. Each model's viewType picks
 * its view: 0 and 1 build title views with fixed captions, and any other value builds an
 * InterestItemView wired to the shared click listener. Binding sends the whole model to item views
 * but only edit mode to title views. isHeaderPosition returns 4 or 1 for each position.
 */
package com.tencent.dreamreader.components.interest.adapter

import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.components.interest.view.InterestItemView
import com.tencent.dreamreader.components.interest.view.MyInterestTitleView
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.pullrefreshrecyclerview.ItemViewHolder

class InterestAdapter(interestClickListener : InterestClickListener):
        HeaderFooterAdapter<InterestModel>() {

    private val clickListener = interestClickListener

    override fun getItemType(position: Int): Int {
        return getItem2(position).viewType
    }

    override fun createItemView(parent: ViewGroup?, viewType: Int): View {
        return when (viewType) {
            // viewType 0 is the "my interests" section title and 1 is the "all interests" section
            // title; each gets its own caption and hint text.
            0 -> MyInterestTitleView(context).apply { setTitle("我的兴趣","点击删除") }
            1 -> MyInterestTitleView(context).apply { setTitle("所有兴趣","点击添加") }
            else -> InterestItemView(context).apply { setOnInterestClickListener(clickListener) }
        }
    }

    override fun bindItem(holder: ItemViewHolder?, model: InterestModel?, position: Int) {
        // A null model binds nothing; each safe cast matches only one view kind.
        model?.let {
            (holder?.itemView as? InterestItemView)?.setData(it)
            (holder?.itemView as? MyInterestTitleView)?.setEditMode(it.editMode)
        }
    }

    // 4 for the first position and for positions right after a title item, 1 otherwise
    fun isHeaderPosition(position: Int): Int {
        // The || short-circuits, so getItem2(position - 1) is only read when position is above 0.
        return if (position == 0 || getItem2(position -1).viewType == 1 || getItem2(position -1).viewType == 0) 4
        else 1
    }

}
