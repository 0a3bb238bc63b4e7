/*
 * List-item underline whose height is read from a dimension resource as a pixel offset and
 * overrides the base ListItemUnderline height. It keeps the base constructors through
 * @JvmOverloads.
 */
package com.tencent.dreamreader.components.usercenter.productmgr.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.home.view.ListItemUnderline

class ProductItemUnderLine @JvmOverloads constructor(
        mContext: Context,
        attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
        ListItemUnderline(mContext, attrs, defStyleAttr) {

    override fun getUnderLineHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.n)
    }
}
