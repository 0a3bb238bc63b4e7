package com.tencent.dreamreader.components.ChallengePage.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.view.like.AbsLikeButton

/**
 * Inflates into this view with attach set to true, so the image and text lookups below find
 * children of this button.
 */
class ChallengeLikeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsLikeButton(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.h3, this, true)
    }

    /**
     * Looked up on every access rather than cached.
     */
    override val imageView: ImageView
        get() = findViewById<ImageView>(ResourceIds.ViewIds.challLikeImg)
    override val textView: TextView
        get() = findViewById<TextView>(ResourceIds.ViewIds.challLikeTxt)
    override val checkedResourceId: Int
        get() = R.drawable.j8
    /**
     * Checked, unchecked and disabled all use colour bs.
     */
    override val checkedTextColorId: Int
        get() = R.color.bs
    override val uncheckedResourceId: Int
        get() = R.drawable.j9
    override val uncheckedTextColorId: Int
        get() = R.color.bs
    /**
     * Disabled reuses the unchecked drawable.
     */
    override val disabledResourceId: Int
        get() = R.drawable.j9
    override val disabledTextColorId: Int
        get() = R.color.bs
}
