/*
 * ListView that measures its height with an AT_MOST limit too large to bind, so it can report the
 * height of all its rows.
 */
package com.tencent.dreamreader.components.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ListView

class ExpandAllListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ListView(context, attrs, defStyle) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The shr 2 keeps the size inside the bits a MeasureSpec leaves for it beside the mode
        // bits.
        var measureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, measureSpec)
    }
}
