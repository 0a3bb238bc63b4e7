package com.tencent.dreamreader.components.AudioDetailPage

import android.view.View

/**
 * The title bar's back button: leaves the audio detail page.
 */
class AudioDetailLeftBtnListener(private val activity: AudioDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.quitActivity()
    }
}
