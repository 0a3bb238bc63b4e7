/*
 * A ListItemBriefBaseView subclass whose setupTextView override just calls the base version, so it
 * renders exactly like the base class.
 */
package com.tencent.dreamreader.components.home.view

import android.content.Context
import android.util.AttributeSet

/**
 * Desc: item_view实现类，目前直接调用基类
 */
class ListItemBriefView @JvmOverloads constructor(private val mContext: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : ListItemBriefBaseView(mContext, attributeSet, defStyleAttr) {

    override fun setupTextView() {
        super.setupTextView()
    }
}
