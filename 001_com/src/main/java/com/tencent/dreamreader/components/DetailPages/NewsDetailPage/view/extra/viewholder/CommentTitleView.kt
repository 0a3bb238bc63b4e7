/*
 * Comment section header row that inflates a shared title layout and writes a caller-built string
 * into its titleTv text view.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.extra.viewholder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds

class CommentTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
):FrameLayout(context,attrs,defStyleAttr){

    init {
        LayoutInflater.from(context).inflate(R.layout.h7,this,true)
    }


    /**
     * Looks titleTv up again on each call; the adapter passes a formatted count followed by a
     * suffix.
     */
    fun setData(title:String){
        findViewById<TextView>(ResourceIds.id.titleTv).text=title
    }

}
