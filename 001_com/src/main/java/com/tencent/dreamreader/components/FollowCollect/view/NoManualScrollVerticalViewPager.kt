/*
 * A vertical pager that ignores user touches: both touch hooks return false, so swipes are never
 * handled here and any page change has to come from code.
 */
package com.tencent.dreamreader.components.FollowCollect.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.tencent.dreamreader.components.view.AudioSlider.VerticalViewPager

class NoManualScrollVerticalViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VerticalViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

}
