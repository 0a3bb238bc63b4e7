/*
 * Footer view that inflates its layout once and fills its own width, with the content setting the
 * height.
 */
package com.tencent.dreamreader.components.home.brief.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import com.tencent.dreamreader.R

class BriefFooterView @JvmOverloads constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(mContext, attrs, defStyleAttr) {

    /**
     * The parent passed to inflate is null, so the layout's root params are dropped; init reads
     * this first and so forces inflation.
     */
    val mTitleContainer: ViewGroup by lazy { LayoutInflater.from(mContext).inflate(layoutResId, null) as ViewGroup }

    val layoutResId: Int
        get() = R.layout.brief_footer_view_layout

    init {
        // Full width and wrapped height replace the params lost when inflating without a parent.
        addView(mTitleContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
