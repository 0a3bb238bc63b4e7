/*
 * Supplies views and drawable and color ids for the unchecked, checked and disabled states;
 * AbsLikeButton hides a view whose id is 0.
 */
package com.tencent.dreamreader.components.view.like

import android.widget.ImageView
import android.widget.TextView

interface LikeViewProvider {
    fun getImageView(): ImageView?
    fun getTextView(): TextView?

    fun getUncheckedResourceId(): Int
    fun getUncheckedTextColorId(): Int
    fun getCheckedResourceId(): Int
    fun getCheckedTextColorId(): Int
    fun getDisabledResourceId(): Int
    fun getDisabledTextColorId(): Int
}
