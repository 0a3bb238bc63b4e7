/*
 * ListItemBigTitle shows a single large title. The layout is inflated into this FrameLayout at
 * construction, and setTitle looks up the big_title TextView on each call and sets its text.
 */
package com.tencent.dreamreader.components.History.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds

class ListItemBigTitle @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
)
    : FrameLayout(context, attrs, defStyleAttr) {
    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context)
                .inflate(R.layout.ef, this, true)
    }

    fun setTitle(title: String) {
        // The inflated layout must contain big_title; otherwise the lookup returns null and
        // setting the text throws.
        findViewById<TextView>(ResourceIds.ViewIds.big_title).text = title
    }
}
