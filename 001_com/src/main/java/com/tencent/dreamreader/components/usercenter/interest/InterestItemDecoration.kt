/*
 * Gives each channel cell a left and a top gap taken from dimension resources. Cells at adapter
 * positions from count on, such as a footer, get no extra offset. spanCount gives the grid's
 * column count, 4.
 */
package com.tencent.dreamreader.components.usercenter.interest

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.news.utils.view.DimenUtils

/**
 * Spaces the channel grid of InterestActivity; count is the number of channels.
 */
class InterestItemDecoration(private val count: Int) : RecyclerView.ItemDecoration() {

    companion object {
        fun spanCount(): Int = 4
    }

    override fun getItemOffsets(outRect: Rect?, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // E.g. with count 8, positions 0 to 7 get gaps and position 8 does not.
        if (parent.getChildAdapterPosition(view) < count) {
            outRect?.left = DimenUtils.resToPixelSize(R.dimen.d2)
            outRect?.top = DimenUtils.resToPixelSize(R.dimen.al)
        }
    }
}
