/*
 * Finds the index_area group in the owner's rootGroup; the cast throws if either is missing.
 */
package com.tencent.dreamreader.components.home.listitem.type

import android.view.ViewGroup
import com.tencent.dreamreader.R

private class IndexAreaLookup(private val owner: ListItemSingleImage) : () -> ViewGroup {
    override fun invoke(): ViewGroup {
        return owner.rootGroup?.findViewById(R.id.index_area) as ViewGroup
    }
}
