/*
 * A single onboarding page that inflates its own layout and is then filled in by setInfo with an
 * image, an optional background colour, and a start button that appears only on the final page.
 */
package com.tencent.dreamreader.components.Splash.guide

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.R
import com.tencent.dreamreader.system.Application

class GuideItemView @JvmOverloads constructor(context: Context=Application.getInstance(), attrs: AttributeSet? = null, defStyleAttr: Int=0) : FrameLayout(context,attrs,defStyleAttr){

    init {
        // The layout is inflated with no parent, so its root's layout attributes are not applied;
        // addView then gives it this FrameLayout's default params.
        val view=LayoutInflater.from(context).inflate(R.layout.guide_item_layout,null)
        addView(view)
    }

    fun setInfo(isLastItem:Boolean,resourceId:Int,backColor:String){
        findViewById<ImageView>(AppIds.Ids.iv1).setImageResource(resourceId)

        // An empty string keeps the layout's own background; any other value must be a format
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        if (backColor.length>0){
            findViewById<RelativeLayout>(AppIds.Ids.guideRootView).setBackgroundColor(Color.parseColor(backColor))
        }

        // Only the final page shows the start button and gets the click listener; on every other
        // page the button is GONE and takes no space.
        if (isLastItem){
            findViewById<ImageView>(AppIds.Ids.startTv).visibility=View.VISIBLE
            findViewById<ImageView>(AppIds.Ids.startTv).setOnClickListener(StartClickListener)
        }else{
            findViewById<ImageView>(AppIds.Ids.startTv).visibility=View.GONE
        }
    }
}
