/*
 * A comment button that inflates layout h6 into itself and supplies the image, text, drawable and
 * color hooks read by AbsCommentButton.setData.
 */
package com.tencent.dreamreader.components.Excellent.view.comment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds

class CommentTextButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStype: Int = 0) : AbsCommentButton(context, attributeSet, defStype) {
    init {
        // Attaching to this (true) is what lets the findViewById lookups below, run on this view,
        // find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.h6, this, true)
    }

    /**
     * The view is looked up on each call rather than cached, so it returns null if h6 lacks this
     * id.
     */
    override fun getImageView(): ImageView? {
        return findViewById<ImageView>(ResourceIds.ViewIds.commentBtnImg)
    }

    override fun getTextView(): TextView? {
        return findViewById<TextView>(ResourceIds.ViewIds.commentBtnTxt)
    }

    /**
     * The checked, disabled and unchecked states all return l2 and b6, so every state looks the
     * same.
     */
    override fun getCheckedResourceId(): Int {
        return R.drawable.l2
    }

    override fun getCheckedTextColorId(): Int {
        return R.color.b6
    }

    override fun getDisabledResourceId(): Int {
        return R.drawable.l2
    }

    override fun getDisabledTextColorId(): Int {
        return R.color.b6
    }

    override fun getUncheckedResourceId(): Int {
        return R.drawable.l2
    }

    override fun getUncheckedTextColorId(): Int {
        return R.color.b6
    }
}
