/*
 * A list underline whose line height comes from dimension f2 and whose colour comes from colour
 * resource bj.
 */
package com.tencent.dreamreader.components.home.find.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.home.view.ListItemUnderline

class HomeFindItemUnderline @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ListItemUnderline(mContext, attrs, defStyleAttr) {
    private val context2: Context = mContext

    override fun getUnderLineHeight(): Int {
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        return context.resources.getDimensionPixelOffset(R.dimen.f2)
    }

    override fun init() {
        // The colour is set before super.init(), so the parent's initialisation sees it.
        mLineColor = R.color.bj
        super.init()
    }
}
