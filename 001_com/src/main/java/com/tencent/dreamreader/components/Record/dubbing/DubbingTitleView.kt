/*
 * Displays a title line: the constructor chain inflates layout hg into this frame, and setData
 * writes the given text into its dubbingTitle view.
 */
package com.tencent.dreamreader.components.Record.dubbing

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.tencent.dreamreader.R

import kotlinx.android.synthetic.main.hg.view.*

class DubbingTitleView: FrameLayout{

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.hg, this, true)
    }

    // Works only after construction, because dubbingTitle exists once the layout is inflated; the
    // text replaces any earlier title.
    fun setData(title:String){
        dubbingTitle.text = title
    }
}
