/*
 * Calls GlobalPlayManager.togglePlay on each click of the bound view.
 */
package com.tencent.dreamreader.components.RandomListen

import android.app.Activity
import android.view.View
import com.tencent.dreamreader.player.GlobalPlayManager

/**
 * 播放按钮：切换全局播放器的播放/暂停
 */
class PlayClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        GlobalPlayManager.togglePlay()
    }
}
