/*
 * Sets the spacing around each VerticalChannelListItemView in a RecyclerView and adds extra top
 * space above adapter position 0 only.
 */
package com.tencent.dreamreader.components.channel

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.ItemSpacingDecoration
import com.tencent.news.utils.view.DimenUtils

/**
 * 专栏页列表item间距设置
 */
class VerticalChannelItemDecoration: ItemSpacingDecoration() {
    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        // Other view types, a null parent and views with no adapter position return early and keep
        // outRect unchanged.
        val listItem = view as? VerticalChannelListItemView?: return
        val parent = parent?:return
        val position = parent.getChildAdapterPosition(listItem)
        if(position == RecyclerView.NO_POSITION) return

        if (position == 0) outRect?.top = DimenUtils.resToPixelSize(R.dimen.ae)
        outRect?.left =insetStart(DimenUtils.resToPixelSize(R.dimen.o))
        outRect?.right = insetEnd(DimenUtils.resToPixelSize(R.dimen.o))
        // The bottom uses doubleInsetEnd on the same dimension that the sides use.
        outRect?.bottom = doubleInsetEnd(DimenUtils.resToPixelSize(R.dimen.o))
    }

}
