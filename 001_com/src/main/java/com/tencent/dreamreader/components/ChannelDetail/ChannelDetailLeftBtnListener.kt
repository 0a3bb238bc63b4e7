package com.tencent.dreamreader.components.ChannelDetail

import android.view.View

// Extracted Kotlin lambda: the title bar's back button leaves the screen
internal class ChannelDetailLeftBtnListener(private val activity: ChannelDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.quitActivity()
    }
}
