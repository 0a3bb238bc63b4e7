/*
 * Plain header layout: each instance inflates R.layout.hq into itself when constructed and has no
 * state or behaviour of its own.
 */
package com.tencent.dreamreader.components.interest.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.tencent.dreamreader.R

class InterestHeadView: LinearLayout {
    constructor(context: Context):this(context, null)
    constructor(context: Context, attrs: AttributeSet?):this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    init {
        // attachToRoot true adds the inflated views as children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.hq, this, true)
    }
}
