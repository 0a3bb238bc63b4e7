/*
 * Inflates one recommendation layout into this FrameLayout when constructed, so its content comes
 * from that layout.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.extra.viewholder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.tencent.dreamreader.R

class RecommendCPView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
):FrameLayout(context,attrs,defStyleAttr){

    init {
        // With attachToRoot true, the inflated layout becomes a child of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.i1,this,true)
    }


    fun setData(){

    }

}
