/*
 * Title bar that supplies layout dg to the immersive base class; the preview activities reach its
 * child views through synthetic imports of that layout.
 */
package com.tencent.dreamreader.components.ImagePreview

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.titlebar.AbsImmersiveTitleBar

/**
 * 图片预览页面的标题栏
 */
class ImagePreviewTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AbsImmersiveTitleBar(context, attrs, defStyleAttr) {
    override fun getLayoutResId(): Int {
        return R.layout.dg
    }
}
