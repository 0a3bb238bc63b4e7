/*
 * Sets item spacing for a RecyclerView in the audio slider list. Only AudioSliderTopicItemView
 * children get offsets: a top inset built by doubleInsetStart from R.dimen.aa, and equal left and
 * right insets built by insetEnd from R.dimen.`as`.
 */
package com.tencent.dreamreader.components.Excellent.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.ItemSpacingDecoration
import com.tencent.news.utils.view.DimenUtils

class AudioSliderItemDecoration : ItemSpacingDecoration() {
    override fun getItemOffsets(rect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        // Other views leave the rect as it was passed in. The bottom is never set, and a null rect
        // skips each assignment.
        if (view is AudioSliderTopicItemView) {
            rect?.top = doubleInsetStart(DimenUtils.resToPixelSize(R.dimen.aa))
            rect?.left = insetEnd(DimenUtils.resToPixelSize(R.dimen.`as`))
            rect?.right = insetEnd(DimenUtils.resToPixelSize(R.dimen.`as`))
        }
    }
}
