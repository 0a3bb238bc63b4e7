/*
 * Gives the follow-collection screen an immersive title bar built from a layout resource. Callers
 * supply the back-button handler and the title text, and the inherited bar decides when
 * getLayoutResId and shouldAddDivider are consulted.
 */
package com.tencent.dreamreader.components.FollowCollect.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.view.titlebar.AbsImmersiveTitleBar

class FollowCollectionTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbsImmersiveTitleBar(context, attrs, defStyle) {

    fun setLeftBtnClickListener(listener: View.OnClickListener?) {
        findViewById<ImageButton>(ResourceIds.ViewIds.leftBtn).setOnClickListener(listener)
    }


    fun setData(title: String) {
        findViewById<TextView>(ResourceIds.ViewIds.discoverChannelName).setText(title)
    }

    override fun getLayoutResId(): Int {
        return R.layout.dv
    }

    /**
     * Returning false opts this bar out of the base bar's divider.
     */
    override fun shouldAddDivider(): Boolean {
        return false
    }
}
