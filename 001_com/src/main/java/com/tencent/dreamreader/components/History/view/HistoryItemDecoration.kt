/*
 * HistoryItemDecoration sets the spacing around history rows by view class. Edit rows get start
 * and end insets and a bottom gap through the ItemSpacingDecoration helpers. Subtitle rows get
 * plain side padding and a reduced bottom gap. They get a top gap only at adapter position 0, read
 * from the tag that bindItem sets.
 */
package com.tencent.dreamreader.components.History.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.ListItem.AbsEditListItemView
import com.tencent.dreamreader.common.View.ListItem.ListItemSubTitle
import com.tencent.dreamreader.components.view.ItemSpacingDecoration
import com.tencent.news.utils.view.DimenUtils

class HistoryItemDecoration : ItemSpacingDecoration() {

    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        // Holds the position tag from HistoryAdapter.bindItem, or null for a view never bound
        // there.
        val type = view?.getTag(R.id.ah)
        if (view is AbsEditListItemView<*>) {
            outRect?.left = insetStart(DimenUtils.resToPixelSize(R.dimen.iy))
            outRect?.right = insetEnd(DimenUtils.resToPixelSize(R.dimen.iy))
            outRect?.bottom = doubleInsetEnd(DimenUtils.resToPixelSize(R.dimen.o))
        }
        if (view is ListItemSubTitle) {
            // Only the subtitle at the list's first position gets the top gap.
            if (type == 0) {
                outRect?.top = subtractPadding(DimenUtils.resToPixelSize(R.dimen.aa))
            }
            outRect?.left = DimenUtils.resToPixelSize(R.dimen.iy)
            outRect?.right = DimenUtils.resToPixelSize(R.dimen.iy)
            outRect?.bottom = subtractPadding(DimenUtils.resToPixelSize(R.dimen.o))
        }
    }
}
