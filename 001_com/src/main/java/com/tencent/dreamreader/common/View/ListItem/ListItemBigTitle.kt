/*
 * Large list header that takes its initial text from an XML attribute and can be retitled later.
 */
package com.tencent.dreamreader.common.View.ListItem

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.news.utils.view.DimenUtils

/**
 * 列表大标题
 */
class ListItemBigTitle @JvmOverloads constructor(context: Context, set: AttributeSet? = null, def: Int = 0) : FrameLayout(context, set, def) {
    companion object {
        /**
         * Computed once, converting 41 dp to pixels for the current display density.
         */
        val defaultHeight = DimenUtils.dpToPixelSize(41)
    }

    private var title = ""

    init {
        val typedArray = context.obtainStyledAttributes(set, ResourceIds.Styleable.ListItemBigTitle)
        // 索引0为标题属性
        if (typedArray.hasValue(0)) {
            title = typedArray.getString(0)
        }
        // Recycle hands the TypedArray back for reuse, so all reads must come before it.
        typedArray.recycle()
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.ef, this, true)
        findViewById<TextView>(ResourceIds.Id.big_title).text = title
    }

    /**
     * 设置标题
     */
    fun setTitle(title: String) {
        // Only the TextView changes; the title field keeps the XML value.
        findViewById<TextView>(ResourceIds.Id.big_title).text = title
    }
}
