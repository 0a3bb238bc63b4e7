/*
 * Sets the spacing for product list rows. Every ProductListItemView gets left, right and bottom
 * offsets, and the row that ProductListAdapter tagged with position 0 also gets a top offset.
 * Views of any other class are left unchanged.
 */
package com.tencent.dreamreader.components.usercenter.productmgr.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.ItemSpacingDecoration
import com.tencent.news.utils.view.DimenUtils

class ProductItemDecoration : ItemSpacingDecoration() {

    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        (view as? ProductListItemView)?.apply {
            // The tag holds the adapter position set in bindItem; comparing it with the Int 0 uses
            // equals, so only the first row matches.
            if (getTag(R.id.ah) == 0) {
                outRect?.top = subtractPadding(DimenUtils.resToPixelSize(R.dimen.aa))
            }
            outRect?.left = insetStart(DimenUtils.resToPixelSize(R.dimen.iy))
            outRect?.right = insetEnd(DimenUtils.resToPixelSize(R.dimen.iy))
            outRect?.bottom = doubleInsetEnd(DimenUtils.resToPixelSize(R.dimen.aa))
        }
    }
}
