/*
 * A slider share button that inflates the same h6 layout and view ids as CommentTextButton,
 * feeding the AbsShareButton hooks.
 */
package com.tencent.dreamreader.components.Excellent.view.share

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds

class SliderShareTextButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStype: Int = 0):AbsShareButton(context, attributeSet, defStype) {
    init {
        // Attached to this, so the lookups below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.h6, this, true)
    }

    override fun getImageView(): ImageView? {
        return findViewById<ImageView>(ResourceIds.ViewIds.commentBtnImg)
    }

    override fun getTextView(): TextView? {
        return findViewById<TextView>(ResourceIds.ViewIds.commentBtnTxt)
    }

    /**
     * Every state returns l3 and b6, so online and offline items look alike here; only the label
     * and the click response differ.
     */
    override fun getCheckedResourceId(): Int {
        return R.drawable.l3
    }

    override fun getCheckedTextColorId(): Int {
        return R.color.b6
    }

    override fun getDisabledResourceId(): Int {
        return R.drawable.l3
    }

    override fun getDisabledTextColorId(): Int {
        return R.color.b6
    }

    override fun getUncheckedResourceId(): Int {
        return R.drawable.l3
    }

    override fun getUncheckedTextColorId(): Int {
        return R.color.b6
    }
}
