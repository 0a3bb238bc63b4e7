/*
 * Like button that inflates its own layout into itself. It gives AbsLikeButton the icon view and
 * the count view, plus a drawable and a text color for the checked, disabled and unchecked states.
 */
package com.tencent.dreamreader.components.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.view.like.AbsLikeButton

class ListLikeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbsLikeButton(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.ht, this, true)
    }

    /**
     * The views are looked up on each call, so these getters work only once init has inflated the
     * layout.
     */
    override fun getImageView() = findViewById<ImageView>(ResourceIds.ViewIds.single_audio_list_like)
    override fun getTextView() = findViewById<TextView>(ResourceIds.ViewIds.single_audio_list_like_num)
    override fun getCheckedResourceId() = R.drawable.l8
    /**
     * All three states use the same text color resource; only the drawables differ.
     */
    override fun getCheckedTextColorId() = R.color.b6
    override fun getDisabledResourceId() = R.drawable.ls
    override fun getDisabledTextColorId() = R.color.b6
    override fun getUncheckedResourceId() = R.drawable.m2
    override fun getUncheckedTextColorId() = R.color.b6

}
