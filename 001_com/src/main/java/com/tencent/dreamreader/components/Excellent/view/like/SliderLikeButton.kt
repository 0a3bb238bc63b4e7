/*
 * A like button built on AbsLikeButton. It reuses layout h6 and the same commentBtnImg and
 * commentBtnTxt ids as the comment and slider share buttons, and differs only in its drawables.
 */
package com.tencent.dreamreader.components.Excellent.view.like

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.view.like.AbsLikeButton

class SliderLikeButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStype: Int = 0): AbsLikeButton(context, attributeSet, defStype) {
    init {
        // Inflated with attachToRoot true, so the lookups below search this view's own children.
        LayoutInflater.from(context).inflate(R.layout.h6, this, true)
    }

    override fun getImageView(): ImageView? {
        return findViewById(ResourceIds.ViewIds.commentBtnImg)
    }

    override fun getTextView(): TextView? {
        return findViewById<TextView>(ResourceIds.ViewIds.commentBtnTxt)
    }

    /**
     * Only the checked state uses l8. The disabled and unchecked states both return m2, and every
     * state uses color b6.
     */
    override fun getCheckedResourceId(): Int {
        return R.drawable.l8
    }

    override fun getCheckedTextColorId(): Int {
        return R.color.b6
    }

    override fun getDisabledResourceId(): Int {
        return R.drawable.m2
    }

    override fun getDisabledTextColorId(): Int {
        return R.color.b6
    }

    override fun getUncheckedResourceId(): Int {
        return R.drawable.m2
    }

    override fun getUncheckedTextColorId(): Int {
        return R.color.b6
    }

}
