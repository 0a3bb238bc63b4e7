/*
 * Supplies the three colors for the base view from app color resources, looked up again on each
 * access.
 */
package com.tencent.dreamreader.components.view.readtext

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R

class ReadColorTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseReadColorTextView(context, attrs, defStyleAttr) {
    override val playingColor: Int
        get() = context.resources.getColor(R.color.ao)
    override val unreadColor: Int
        get() = context.resources.getColor(R.color.ag)
    override val readColor: Int
        get() = context.resources.getColor(R.color.b_)
}
