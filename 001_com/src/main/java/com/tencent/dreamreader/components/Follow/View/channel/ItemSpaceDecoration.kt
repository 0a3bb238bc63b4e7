/*
 * Leaves a gap under every list item.
 */
package com.tencent.dreamreader.components.Follow.View.channel

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View

/**
 * 列表项之间留出间距
 */
class ItemSpaceDecoration(private val spaceDp: Float = 10f) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Converts dp to pixels on each call and truncates the result; 10 dp at density 2.625 is
        // 26.25, which gives 26 px.
        outRect.bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp, view.resources.displayMetrics).toInt()
    }
}
