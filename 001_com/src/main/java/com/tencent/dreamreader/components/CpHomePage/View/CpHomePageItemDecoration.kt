/*
 * Sets the spacing around audio list rows in a RecyclerView. Only CpHomePageListItemView children
 * that have an adapter position get offsets. The first row also gets a top offset, and each side's
 * value comes from a helper inherited from ItemSpacingDecoration, applied to a dimension resource.
 */
package com.tencent.dreamreader.components.CpHomePage.View

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.ItemSpacingDecoration
import com.tencent.news.utils.view.DimenUtils

class CpHomePageItemDecoration : ItemSpacingDecoration() {

    override fun getItemOffsets(rect: Rect?, view: View?, recyclerView: RecyclerView?, state: RecyclerView.State?) {
        val cpHomePageListItemView = view as? CpHomePageListItemView
        if (cpHomePageListItemView != null && recyclerView != null) {
            val childAdapterPosition = recyclerView.getChildAdapterPosition(cpHomePageListItemView)
            // -1 is RecyclerView.NO_POSITION, which is reported for a view that is not yet bound
            // or is being removed; returning here leaves the rect as it was.
            if (childAdapterPosition == -1) {
                return
            }
            // Only adapter position 0 gets a top offset from dimension `as`; other rows keep
            // whatever top value the rect already holds.
            if (childAdapterPosition == 0 && rect != null) {
                rect.top = subtractPadding(DimenUtils.resToPixelSize(R.dimen.`as`))
            }
            // Left, right and bottom all start from dimension o, passed through insetStart,
            // insetEnd and doubleInsetEnd respectively.
            if (rect != null) {
                rect.left = insetStart(DimenUtils.resToPixelSize(R.dimen.o))
            }
            if (rect != null) {
                rect.right = insetEnd(DimenUtils.resToPixelSize(R.dimen.o))
            }
            if (rect != null) {
                rect.bottom = doubleInsetEnd(DimenUtils.resToPixelSize(R.dimen.o))
            }
        }
    }
}
