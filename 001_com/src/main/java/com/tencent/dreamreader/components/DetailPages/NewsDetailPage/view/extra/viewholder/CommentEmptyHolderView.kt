/*
 * Shows a fixed row for the adapter's EmptyCommentHolder entries, inflated from one layout into
 * this FrameLayout; it takes no data.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.extra.viewholder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.tencent.dreamreader.R

class CommentEmptyHolderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
):FrameLayout(context,attrs,defStyleAttr){

    init {
        LayoutInflater.from(context).inflate(R.layout.hh,this,true)
    }
}
