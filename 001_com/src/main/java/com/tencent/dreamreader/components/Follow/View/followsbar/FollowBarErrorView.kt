/*
 * Inflates a fixed layout into this frame and adds no listeners or data binding of its own.
 */
package com.tencent.dreamreader.components.Follow.View.followsbar

import com.tencent.dreamreader.R

class FollowBarErrorView @JvmOverloads constructor (
        context: android.content.Context,
        attrs: android.util.AttributeSet? = null,
        defStyleAttr: Int = 0) : android.widget.FrameLayout(context, attrs, defStyleAttr) {

    init {
        android.view.LayoutInflater.from(context).inflate(R.layout.hj, this, true)
    }
}
