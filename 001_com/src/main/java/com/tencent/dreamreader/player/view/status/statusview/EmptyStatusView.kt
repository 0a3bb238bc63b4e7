/*
 * Empty-list panel: the parent class shows the drawable from imageResId, then this init sets the
 * empty-list tip string.
 */
package com.tencent.dreamreader.player.view.status.statusview

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R

/**
 * 空列表状态面板
 */
class EmptyStatusView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ImageViewStatusView(context, attrs, defStyleAttr) {

    override val imageResId: Int
        get() = R.drawable.jp

    init {
        setTips(resources.getString(R.string.b6))
    }
}
