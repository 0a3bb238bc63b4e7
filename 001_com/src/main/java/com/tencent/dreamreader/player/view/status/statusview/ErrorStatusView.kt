/*
 * Error panel: the parent class shows the drawable from imageResId, then this init sets the error
 * tip string.
 */
package com.tencent.dreamreader.player.view.status.statusview

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R

/**
 * 错误状态面板
 */
class ErrorStatusView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ImageViewStatusView(context, attrs, defStyleAttr) {

    override val imageResId: Int
        get() = R.drawable.mf

    init {
        setTips(resources.getString(R.string.d4))
    }
}
