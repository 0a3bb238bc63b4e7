/*
 * A LinearLayout that adds one TextView with fixed sample text as soon as it is constructed.
 */
package com.tencent.dreamreader.components.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.dreamreader.pojo.Item

/**
 * Desc: item view基类
 */
class ListItemBaseView @JvmOverloads constructor(private val mContext : Context, attributeSet: AttributeSet? = null, defStyleAttr : Int = 0) : LinearLayout(mContext, attributeSet, defStyleAttr) {

    init {
        val textView =TextView(getContext())
        textView.text = "测试item"
        addView(textView)
    }

    fun setDate(briefItem: Item?, isCurrent: Boolean) {

    }
}
