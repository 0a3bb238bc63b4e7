/*
 * A non-immersive title bar for the random listen screen that gives its layout to the base class
 * and lets callers react to its close button.
 */
package com.tencent.dreamreader.components.RandomListen.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.titlebar.AbsImmersiveTitleBar

class RandomListenTitlebar @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : AbsImmersiveTitleBar(context, attributeSet, defStyleAttr) {
    override fun getLayoutResId(): Int {
        return R.layout.random_listen_title_bar
    }

    /**
     * The layout from getLayoutResId must hold this close button, or the lookup throws.
     */
    fun setCloseBtnClickListener(listener: View.OnClickListener) {
        // The view is looked up on every call, and setting a listener again replaces the earlier
        // one.
        findViewById<ImageView>(AppIds.ViewIds.mRandomListenClose).setOnClickListener(listener)
    }

    override fun isImmersive(): Boolean = false
}
