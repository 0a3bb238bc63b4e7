package com.tencent.dreamreader.components.Favor.view

import android.widget.ImageView
import com.tencent.dreamreader.R

internal class FavEditItemViewSelectIcon(private val outer: FavEditItemView) : () -> ImageView {
    override fun invoke(): ImageView {
        // Looks the icon up on every call; a null container makes the cast throw.
        return outer.getContainer()?.findViewById(R.id.selectIcon) as ImageView
    }
}
