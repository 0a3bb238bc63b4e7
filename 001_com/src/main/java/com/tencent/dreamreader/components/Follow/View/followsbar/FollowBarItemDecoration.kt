/*
 * Adds a left inset of the ct dimension only before the FollowBarItemView whose tag is 0, so the
 * bar's first item is pushed away from the edge while the others stay flush.
 */
package com.tencent.dreamreader.components.Follow.View.followsbar

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.news.utils.view.DimenUtils

/**
 * FollowBarItemView 的间隔
 */
class FollowBarItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        // Views that are not FollowBarItemView get no offset at all.
        val itemView: FollowBarItemView? = view as? FollowBarItemView
        if (itemView != null) {
            // 第一个item设置左边距
            if (itemView.tag as Int == 0) {
                outRect?.left = DimenUtils.resToPixelSize(R.dimen.ct)
            }

        }
    }

}
