/*
 * Finds the index_icon image in the owner's rootGroup; the cast throws if either is missing.
 */
package com.tencent.dreamreader.components.home.listitem.type

import android.widget.ImageView
import com.tencent.dreamreader.R

private class IndexIconLookup(private val owner: ListItemSingleImage) : () -> ImageView {
    override fun invoke(): ImageView {
        return owner.rootGroup?.findViewById(R.id.index_icon) as ImageView
    }
}
