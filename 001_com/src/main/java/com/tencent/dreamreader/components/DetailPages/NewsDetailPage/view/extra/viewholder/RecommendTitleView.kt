/*
 * Header row for the recommendation section, reusing the comment title layout and filling it with
 * a fixed label.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.extra.viewholder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds

class RecommendTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
):FrameLayout(context,attrs,defStyleAttr){

    init {
        LayoutInflater.from(context).inflate(R.layout.h7,this,true)
    }

    fun setData(){
        // The label is constant, so the adapter calls this with no data for each
        // RecommendTitleData row.
        findViewById<TextView>(ResourceIds.id.titleTv).text="推荐"
    }

}
