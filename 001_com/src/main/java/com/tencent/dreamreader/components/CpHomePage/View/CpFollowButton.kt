/*
 * Sets the listen button's backgrounds: the listened and mutual-listened states share one
 * drawable, while the unlistened state keeps the base class's background.
 */
package com.tencent.dreamreader.components.CpHomePage.View

import android.content.Context
import android.util.AttributeSet

import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.listen.anchor.BaseListenButton

open class CpFollowButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseListenButton(context, attrs, defStyleAttr) {
    override fun getListenedBackgroundId(): Int = R.drawable.am
    override fun getUnListenedBackgroundId(): Int = super.getUnListenedBackgroundId()
    override fun getMutualListenedBackgroundId(): Int = R.drawable.am
}
