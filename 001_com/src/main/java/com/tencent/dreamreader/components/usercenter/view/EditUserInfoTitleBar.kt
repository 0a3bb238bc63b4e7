/*
 * Title bar for the edit-user-info screen: it gives AbsImmersiveTitleBar its layout, lets the
 * owning screen attach the back-button handler, and turns off the divider.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton

import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.view.titlebar.AbsImmersiveTitleBar

class EditUserInfoTitleBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AbsImmersiveTitleBar(context, attrs, defStyleAttr) {

    override fun getLayoutResId(): Int = R.layout.go

    /**
     * The button is looked up on each call, so the layout from getLayoutResId must already be
     * inflated.
     */
    fun setBackBtnClickListener(listener: View.OnClickListener) {
        findViewById<ImageButton>(ResourceIds.Id.iBtnBack).setOnClickListener(listener)
    }

    override fun shouldAddDivider() = false
}
