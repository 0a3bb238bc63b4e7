/*
 * Title bar for the news detail page that sets a fixed background colour and supplies its layout
 * id to the base class. It also exposes setters for the left and right button click listeners.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton

import com.tencent.dreamreader.AppIds
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.titlebar.AbsImmersiveTitleBar

class DetailTitleBar : AbsImmersiveTitleBar {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) :this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setBackgroundResource(R.color.color_FF4D4D)
    }

    override fun getLayoutResId(): Int {
        return R.layout.detail_titlebar_layout
    }

    /**
     * Passing null clears the listener; the button is looked up in the inflated layout on each
     * call.
     */
    fun setLeftBtnClickListener(listener: View.OnClickListener?) {
        findViewById<ImageButton>(AppIds.Id.leftBtn).setOnClickListener(listener)
    }

    fun setRightBtnClickListener(listener: View.OnClickListener?) {
        findViewById<ImageButton>(AppIds.Id.rightBtn).setOnClickListener(listener)
    }
}
