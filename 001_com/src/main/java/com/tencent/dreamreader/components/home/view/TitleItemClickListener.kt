package com.tencent.dreamreader.components.home.view

import android.view.View

/**
 * Shared by every item view of one HomeTitleBar; the bar works out which item was tapped.
 */
internal class TitleItemClickListener(private val titleBar: HomeTitleBar) : View.OnClickListener {
    override fun onClick(view: View) {
        titleBar.onItemViewClick(view)
    }
}
