/*
 * Title bar for the user center, built on AbsImmersiveTitleBar. It supplies its own layout, turns
 * off the divider and lets callers set the left button's click handler. It also stores a login
 * state handler that callers set.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.view.titlebar.AbsImmersiveTitleBar

class UserCenterTitleBar @JvmOverloads constructor(
        context: Context,
        attr: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : AbsImmersiveTitleBar(context, attr, defStyleAttr) {

    /**
     * The bar only holds the handler; callers fill this slot.
     */
    var loginStateChangeHandler: LoginStateChangeHandler? = null


    override fun getLayoutResId(): Int {
        return R.layout.gr
    }


    override fun shouldAddDivider(): Boolean {
        return false
    }

    /**
     * Looks up the left button on each call. The button must exist in the inflated layout, and
     * passing null clears the click handler.
     */
    fun setLeftBtnClickListener(listener: View.OnClickListener?) {
        findViewById<ImageButton>(ResourceIds.ViewIds.leftBtn).setOnClickListener(listener)
    }
}
