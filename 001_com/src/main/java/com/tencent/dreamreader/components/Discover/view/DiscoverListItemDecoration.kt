/*
 * Sets spacing for Discover list children: each DiscoverListItemView gets left, right and bottom
 * offsets derived from one dimension through the base class's helpers, plus a top offset only when
 * it is first, while a DiscoverTopicListView gets only a top offset.
 */
package com.tencent.dreamreader.components.Discover.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.ItemSpacingDecoration
import com.tencent.news.utils.view.DimenUtils

class DiscoverListItemDecoration : ItemSpacingDecoration() {
    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        if (view is DiscoverListItemView) {
            // A null parent counts as layout position 0, so the top offset is applied in that case
            // too.
            if ((parent?.getChildLayoutPosition(view) ?: 0) == 0) {
                outRect?.top = subtractPadding(DimenUtils.resToPixelSize(R.dimen.jd))
            }
            outRect?.left = insetStart(DimenUtils.resToPixelSize(R.dimen.jd))
            outRect?.right = insetEnd(DimenUtils.resToPixelSize(R.dimen.jd))
            outRect?.bottom = doubleInsetStart(DimenUtils.resToPixelSize(R.dimen.jd))
        }
        if (view is DiscoverTopicListView) {
            outRect?.top = DimenUtils.resToPixelSize(R.dimen.o)
        }
    }
}
