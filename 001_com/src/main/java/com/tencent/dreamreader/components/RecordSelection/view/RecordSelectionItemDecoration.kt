/*
 * Adds a top gap from a dimension resource above each record-selection row in a RecyclerView.
 */
package com.tencent.dreamreader.components.RecordSelection.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.tencent.dreamreader.R
import com.tencent.news.utils.view.DimenUtils

class RecordSelectionItemDecoration :RecyclerView.ItemDecoration(){
    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        // Views of any other type get no offset, and a null outRect is skipped.
        if(view is RecordSelectItemViewHolder){
            outRect?.let {
                it.top = DimenUtils.resToPixelSize(R.dimen.a6)
            }

        }
    }


}
