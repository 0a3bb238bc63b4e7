/*
 * Keeps CpFollowButton's backgrounds but returns empty text for the listened, unlistened and
 * mutual-listened states.
 */
package com.tencent.dreamreader.components.CpHomePage.View

import android.content.Context
import android.util.AttributeSet

class CpFollowTitleButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, ) :
        CpFollowButton(context, attrs, defStyleAttr) {
    override fun getListenedText(): String = ""
    override fun getUnListenedText(): String = ""
    override fun getMutualListenedText(): String = ""
}
