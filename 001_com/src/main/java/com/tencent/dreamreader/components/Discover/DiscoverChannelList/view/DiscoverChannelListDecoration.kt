/*
 * Spaces the two-column cards using R.dimen.jd. Whether a card is left or right comes from its
 * adapter position counted after the header rows.
 */
package com.tencent.dreamreader.components.Discover.DiscoverChannelList.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.news.pullrefreshrecyclerview.HeaderFooterAdapter
import com.tencent.news.utils.view.DimenUtils

/**
 * 栏目列表两列卡片的间距：左列靠左、右列靠右留边，两列之间各留一半
 */
class DiscoverChannelListDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        if (view !is DiscoverChannelListItemView) {
            // Headers, footers and any other views get no offsets.
            return
        }
        val space = DimenUtils.resToPixelSize(R.dimen.jd)
        // With no parent, the position is taken as 0.
        val position = parent?.getChildAdapterPosition(view) ?: 0
        val headerCount = (parent?.adapter as? HeaderFooterAdapter<*>)?.getHeaderCount() ?: 0
        // Header rows are subtracted so the first card counts as left. With one header, position 1
        // gives 0 and is left; position 2 gives 1 and is right.
        val isLeft = (position - headerCount) % 2 == 0
        outRect?.left = if (isLeft) space else space / 2
        outRect?.right = if (isLeft) space / 2 else space
        outRect?.bottom = space
    }
}
