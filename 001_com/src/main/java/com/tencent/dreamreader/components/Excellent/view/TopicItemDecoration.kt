/*
 * Sets item spacing for a RecyclerView of topic items, affecting only AudioSliderTopicItemView
 * children.
 */
package com.tencent.dreamreader.components.Excellent.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.ItemSpacingDecoration
import com.tencent.news.utils.view.DimenUtils

class TopicItemDecoration : ItemSpacingDecoration() {
    override fun getItemOffsets(rect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        if (view is AudioSliderTopicItemView) {
            // The top offset comes from subtractPadding, not doubleInsetStart, and all three sides
            // use R.dimen.aa. The bottom is left untouched, and other views get no offsets.
            rect?.top = subtractPadding(DimenUtils.resToPixelSize(R.dimen.aa))
            rect?.left = insetEnd(DimenUtils.resToPixelSize(R.dimen.aa))
            rect?.right = insetEnd(DimenUtils.resToPixelSize(R.dimen.aa))
        }
    }
}
