/*
 * A label flow that uses the ed item layout; it behaves like the list variant apart from that
 * layout.
 */
package com.tencent.dreamreader.common.View

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R

class UserExpertLabelView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : AbsUserExpertLabelView(context, attributeSet, defStyleAttr) {
    override fun getResLayout(): Int = R.layout.ed
}
