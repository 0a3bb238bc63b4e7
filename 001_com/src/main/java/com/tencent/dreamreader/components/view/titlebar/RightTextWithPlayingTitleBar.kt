/*
 * Keeps all the behaviour of RightTextTitleBar, including its XML attributes and setters, and only
 * supplies a different layout resource.
 */
package com.tencent.dreamreader.components.view.titlebar

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R

open class RightTextWithPlayingTitleBar : RightTextTitleBar {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

    override fun getLayoutResId(): Int = R.layout.fz

}
