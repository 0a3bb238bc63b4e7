/*
 * Subtitle list header inflated from its own layout; its text starts empty and changes only
 * through setTitle.
 */
package com.tencent.dreamreader.common.View.ListItem

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds

/**
 * 列表副标题
 */
class ListItemSubTitle @JvmOverloads constructor(context: Context, set: AttributeSet? = null, def: Int = 0) : FrameLayout(context, set, def) {
    private var title = ""

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.ek, this, true)
        // title is still the empty string here, since nothing assigns it before initView.
        findViewById<TextView>(ResourceIds.Id.sub_title).text = title
    }

    /**
     * 设置标题
     */
    fun setTitle(title: String) {
        // Writes straight to the TextView without storing the text in title.
        findViewById<TextView>(ResourceIds.Id.sub_title).text = title
    }
}
