/*
 * Adds nothing to HomeTitleBarItemView and only gives the same item view a class of its own.
 */
package com.tencent.dreamreader.components.view.titlebar.View

import android.content.Context
import android.util.AttributeSet

class HomeRandomTitleBarItemView : HomeTitleBarItemView {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

}
