/*
 * A list share button that inflates layout bh and maps the AbsShareButton hooks to the
 * single_audio_list_share views.
 */
package com.tencent.dreamreader.components.Excellent.view.share

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds

class ListShareTextButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStype: Int = 0): AbsShareButton(context, attributeSet, defStype) {
    init {
        // Inflated with attachToRoot true so the findViewById calls on this view resolve the bh
        // children.
        LayoutInflater.from(context).inflate(R.layout.bh, this, true)
    }

    override fun getImageView(): ImageView? {
        return findViewById<ImageView>(ResourceIds.ViewIds.single_audio_list_share)
    }

    override fun getTextView(): TextView? {
        return findViewById<TextView>(ResourceIds.ViewIds.single_audio_list_share_num)
    }

    override fun getCheckedResourceId(): Int {
        return R.drawable.lv
    }

    override fun getCheckedTextColorId(): Int {
        return R.color.b6
    }

    /**
     * Unlike the slider variant, the disabled state has its own drawable (lt) and color (b_), so
     * offline items look different. The unchecked state matches the checked one.
     */
    override fun getDisabledResourceId(): Int {
        return R.drawable.lt
    }

    override fun getDisabledTextColorId(): Int {
        return R.color.b_
    }

    override fun getUncheckedResourceId(): Int {
        return R.drawable.lv
    }

    override fun getUncheckedTextColorId(): Int {
        return R.color.b6
    }

}
