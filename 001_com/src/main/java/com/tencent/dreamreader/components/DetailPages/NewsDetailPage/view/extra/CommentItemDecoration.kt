/*
 * Insets comment rows horizontally in a RecyclerView, using one dimension resource for both the
 * left and right offsets of every CommentListItemView.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.extra

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.Comment.List.CommentListItemView
import com.tencent.news.utils.view.DimenUtils

class CommentItemDecoration : RecyclerView.ItemDecoration() {
    // Adds horizontal padding around comment items only
    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        // Rows of any other view class leave outRect as it was passed in.
        if (view is CommentListItemView) {
            outRect?.left = DimenUtils.resToPixelSize(R.dimen.`as`)
            outRect?.right = DimenUtils.resToPixelSize(R.dimen.`as`)
        }
    }
}
