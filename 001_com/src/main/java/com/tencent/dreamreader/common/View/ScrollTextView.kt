/*
 * A single-line text view that marquees endlessly while scrolling is enabled, by reporting itself
 * focused according to a flag.
 */
package com.tencent.dreamreader.common.View

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

class ScrollTextView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attributeSet, defStyleAttr) {
    init {
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee without limit.
        marqueeRepeatLimit = -1
        setSingleLine(true)
    }

    private var scroll: Boolean = true
    fun setScroll(scrollable: Boolean) {
        if (scroll == scrollable)
            return
        scroll = scrollable
        // A repeated value returns early; a change requests layout so the marquee state is
        // re-evaluated.
        requestLayout()
    }

    /**
     * TextView runs its marquee for a focused view, so returning the flag switches scrolling
     * without real focus.
     */
    override fun isFocused(): Boolean {
        return scroll
    }
}
