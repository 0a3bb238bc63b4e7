/*
 * Spaces DiscoverTopicItemListView children horizontally, taking the position from a tag stored on
 * the view rather than asking the RecyclerView.
 */
package com.tencent.dreamreader.components.Discover.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.news.utils.view.DimenUtils

class DiscoverTopicItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        val position = view?.getTag(R.id.ah)
        if (view is DiscoverTopicItemListView) {
            // A missing tag never equals 0, so only a view tagged with 0 gets the left offset.
            if (position == 0) {
                outRect?.left = DimenUtils.resToPixelSize(R.dimen.jd)
            }
            outRect?.right = DimenUtils.resToPixelSize(R.dimen.cm)
        }
    }
}
