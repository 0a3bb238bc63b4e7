/*
 * Adds spacing around TopicListItemView rows. It reads the position tag the adapter sets, so that
 * only the first row also gets a top gap.
 */
package com.tencent.dreamreader.components.topic.list

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.topic.view.TopicListItemView
import com.tencent.news.utils.view.DimenUtils

class TopicListItemDecoration: RecyclerView.ItemDecoration(){

    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        // This is null when the tag is absent or not an Int. In that case no top offset is set.
        val position = view?.getTag(R.id.ah) as? Int
        // Views of any other type keep their default offsets.
        if(view is TopicListItemView){
            if(position == 0){
                outRect?.top = DimenUtils.resToPixelSize(R.dimen.`as`)
            }

            outRect?.left = DimenUtils.resToPixelSize(R.dimen.`as`)
            outRect?.right = DimenUtils.resToPixelSize(R.dimen.`as`)
            outRect?.bottom = DimenUtils.resToPixelSize(R.dimen.b3)
        }

    }
}
