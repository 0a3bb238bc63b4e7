/*
 * Adds left and top spacing around interest list children and chooses the amounts by view class.
 * Title views and item views each get their own pair of dimension resources, converted to pixels.
 */
package com.tencent.dreamreader.components.interest.adapter

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.interest.view.InterestItemView
import com.tencent.dreamreader.components.interest.view.MyInterestTitleView
import com.tencent.news.utils.view.DimenUtils

class InterestDecoration: RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect?, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Any other view keeps the offsets left by the superclass call.
        when(view) {
            is MyInterestTitleView -> {
                outRect?.left = DimenUtils.resToPixelSize(R.dimen.aa)
                outRect?.top = DimenUtils.resToPixelSize(R.dimen.c4)
            }
            is InterestItemView -> {
                outRect?.left = DimenUtils.resToPixelSize(R.dimen.d2)
                outRect?.top = DimenUtils.resToPixelSize(R.dimen.al)
            }
        }
    }
}
