/*
 * Image-only panel whose single ImageView is built lazily from the subclass's imageResId and added
 * during construction, with image returning that same instance.
 */
package com.tencent.dreamreader.player.view.status.statusview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * 只有图片的状态面板，图片类型为ImageView
 */
abstract class ImageViewStatusView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AbsStatusView(context, attrs, defStyleAttr) {

    override val image: ImageView
        get() = imageView

    /**
     * This is read during construction, so overrides should be plain getters.
     */
    abstract val imageResId: Int

    private val imageView by lazy {
        ImageView(context).apply { setImageResource(imageResId) }
    }

    init {
        setImage(imageView)
    }
}
