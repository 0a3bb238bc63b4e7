/*
 * Supplies AbsImmersiveTitleBar with its own layout resource and adds no behaviour; the
 * constructor overloads let it be inflated from XML or created in code.
 */
package com.tencent.dreamreader.components.view.titlebar.TabTitleBar

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.titlebar.AbsImmersiveTitleBar

open class TabTitleBar : AbsImmersiveTitleBar {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)
    override fun getLayoutResId(): Int = R.layout.gj
}
