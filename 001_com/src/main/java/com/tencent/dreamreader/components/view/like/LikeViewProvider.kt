package com.tencent.dreamreader.components.view.like

import android.widget.ImageView
import android.widget.TextView

/**
 * Views may be null, and an id of 0 hides that view.
 */
interface LikeViewProvider {
    val imageView: ImageView?
    val textView: TextView?

    val uncheckedResourceId: Int
    val uncheckedTextColorId: Int
    val checkedResourceId: Int
    val checkedTextColorId: Int
    val disabledResourceId: Int
    val disabledTextColorId: Int
}
