/*
 * Spaces SimpleRankListView children in a row: every one gets a right offset, and the item at
 * adapter position 0 also gets a left offset.
 */
package com.tencent.dreamreader.components.Discover.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.news.utils.view.DimenUtils

class SimpleRankListDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        if (view !is SimpleRankListView) return
        if (parent == null) return

        val position = parent.getChildAdapterPosition(view)

        // A view with no adapter position, such as one being removed, gets no offsets at all.
        if (position == RecyclerView.NO_POSITION) return

        if (position == 0) {
            outRect?.left = DimenUtils.resToPixelSize(R.dimen.o)
        }
        outRect?.right = DimenUtils.resToPixelSize(R.dimen.`as`)
    }
}
