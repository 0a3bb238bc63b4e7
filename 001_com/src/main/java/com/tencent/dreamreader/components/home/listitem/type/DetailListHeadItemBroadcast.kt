/*
 * Inflates a header view whose taps open the random player with the given DetailManager, which may
 * be null.
 */
package com.tencent.dreamreader.components.home.listitem.type

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.DetailManager

@SuppressLint("ViewConstructor")
class DetailListHeadItemBroadcast (context: Context, detailManager: DetailManager?) : FrameLayout(context) {
    init {
        View.inflate(context, R.layout.list_item_detail_head_broadcast_layout, this)
        // The view has no parent yet during construction, so rootView is this header itself and
        // any tap on it triggers the jump.
        rootView.setOnClickListener {
            DetailManager.GetJumpHelper().displayRandomPlayer(context, mapOf("DetailManager" to detailManager))
        }
    }
}
