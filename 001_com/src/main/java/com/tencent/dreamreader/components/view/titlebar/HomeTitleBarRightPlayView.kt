/*
 * Title-bar play indicator that reports playing only when the global player's provider id equals
 * this view's providerId and the page's playing flag is set.
 */
package com.tencent.dreamreader.components.view.titlebar

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.components.view.LottieView.TitleBarPlayStatusRightView
import com.tencent.dreamreader.player.GlobalPlayManager

class HomeTitleBarRightPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TitleBarPlayStatusRightView(context, attrs, defStyleAttr) {

    override fun isCurrentProviderPlaying() = providerId == GlobalPlayManager.getProviderId() && mIsThisPlayingPage
}
