/*
 * Finds the share button TextView in an EditListItemView's root group and makes it visible before
 * returning it, on every invocation.
 */
package com.tencent.dreamreader.common.View.ListItem

import android.view.View
import android.widget.TextView

import com.tencent.dreamreader.R

internal class EditListItemViewShareBtn(private val itemView: EditListItemView) : Function0<TextView> {

    override fun invoke(): TextView {
        val result = itemView.rootGroup?.findViewById<View>(R.id.share_btn) as TextView
        result.visibility = View.VISIBLE
        return result
    }
}
