/*
 * Image-only variant of AbsLikeButton: the text view is null and every text color id is 0, so all
 * text handling is skipped and only the drawable changes among the three states.
 */
package com.tencent.dreamreader.components.view.like

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R

/**
 * 说明：详情页点赞按钮
 */
class DetailLikeButton @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
 : AbsLikeButton(context, attrs, defStyleAttr ) {
    // Created on first access from init, which adds it as the only child; getImageView returns
    // this same instance.
    private val imageViewLazy:Lazy<ImageView> = lazy{ ImageView(context) }
    private val mImageView:ImageView
    get() = imageViewLazy.value


    init {
        addView(mImageView)
    }

    override fun getImageView(): ImageView? =
            mImageView

    override fun getTextView(): TextView? =
            null

    override fun getUncheckedResourceId(): Int {
            return R.drawable.m2
        }

    override fun getUncheckedTextColorId(): Int {
            return 0
        }

    override fun getCheckedResourceId(): Int =
            R.drawable.l8

    override fun getCheckedTextColorId(): Int =
            0

    override fun getDisabledResourceId(): Int {
            return R.drawable.ls
        }

    override fun getDisabledTextColorId(): Int {
            return 0
        }
}
