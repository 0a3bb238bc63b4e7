/*
 * Finds the select icon under the outer item's root on each call; a null root makes the cast
 * throw.
 */
package com.tencent.dreamreader.components.Favor.view

import android.widget.ImageView
import com.tencent.dreamreader.R

internal class FavEditItemViewSelectIcon(private val outer: EditFavListItemView) : () -> ImageView {
    override fun invoke(): ImageView {
        return outer.mRoot?.findViewById(R.id.selectIcon) as ImageView
    }
}
