/*
 * A label flow that uses the dw item layout; all label building comes from AbsUserExpertLabelView.
 */
package com.tencent.dreamreader.common.View

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R

class ListUserExpertLabelView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : AbsUserExpertLabelView(context, attributeSet, defStyleAttr) {
    override fun getResLayout(): Int = R.layout.dw
}
