/*
 * Finds the index_text view in the owner's rootGroup; the cast throws if either is missing.
 */
package com.tencent.dreamreader.components.home.listitem.type

import android.widget.TextView
import com.tencent.dreamreader.R

private class IndexTextLookup(private val owner: ListItemSingleImage) : () -> TextView {
    override fun invoke(): TextView {
        return owner.rootGroup?.findViewById(R.id.index_text) as TextView
    }
}
