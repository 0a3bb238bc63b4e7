/*
 * Looks up, each time it is invoked, the selectIcon ImageView inside an EditListItemView's root
 * group.
 */
package com.tencent.dreamreader.common.View.ListItem

import android.view.View
import android.widget.ImageView

import com.tencent.dreamreader.R

internal class EditListItemViewSelectIcon(private val itemView: EditListItemView) : Function0<ImageView> {

    override fun invoke(): ImageView {
        return itemView.rootGroup?.findViewById<View>(R.id.selectIcon) as ImageView
    }
}
