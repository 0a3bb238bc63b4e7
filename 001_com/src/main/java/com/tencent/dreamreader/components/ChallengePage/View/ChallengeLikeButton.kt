/*
 * Supplies the challenge page's like button. It inflates its layout into itself and answers the
 * base class's hooks with the image and text views found there, plus the drawable and color
 * resources for the checked, unchecked and disabled states.
 */
package com.tencent.dreamreader.components.ChallengePage.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.view.like.AbsLikeButton

class ChallengeLikeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsLikeButton(context, attrs, defStyleAttr) {
    init {
        // Inflation must run here so that the findViewById calls in getImageView and getTextView
        // find their children; all three states share the same text color bs.
        LayoutInflater.from(context).inflate(R.layout.h3, this, true)
    }

    override fun getImageView(): ImageView =
            findViewById<ImageView>(ResourceIds.ViewIds.challLikeImg)
    override fun getTextView(): TextView =
            findViewById<TextView>(ResourceIds.ViewIds.challLikeTxt)
    override fun getCheckedResourceId(): Int =
            R.drawable.j8
    override fun getCheckedTextColorId(): Int =
            R.color.bs
    override fun getUncheckedResourceId(): Int =
            R.drawable.j9
    override fun getUncheckedTextColorId(): Int =
            R.color.bs
    override fun getDisabledResourceId(): Int =
            R.drawable.j9
    override fun getDisabledTextColorId(): Int =
            R.color.bs
}
