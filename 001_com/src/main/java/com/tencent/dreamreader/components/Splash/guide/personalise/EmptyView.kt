/*
 * A blank view that sets its own full-width, fixed-height layout params when created;
 * GuidePersonaliseView adds one before the tag items and one after them.
 */
package com.tencent.dreamreader.components.Splash.guide.personalise

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.tencent.dreamreader.R
import com.tencent.news.utils.view.DimenUtils

class EmptyView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.resToPixelSize(R.dimen.aa))
    }
}
