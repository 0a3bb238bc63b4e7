/*
 * Refresh header that inflates R.layout.fq into itself and wraps the PullRefreshLoadingLottieView
 * found by ResourceIds.ViewIds.refreshIcon. It looks the icon up again on every call to start,
 * stop, seek or resize it.
 */
package com.tencent.dreamreader.components.view.pullRefreshLayout.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshLoadingLottieView
import com.tencent.news.utils.view.DimenUtils

class GlobalRefreshView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val maxSize: Int = DimenUtils.resToPixelSize(R.dimen.bk)

    init {
        LayoutInflater.from(context).inflate(R.layout.fq, this, true)
        val icon = findViewById<PullRefreshLoadingLottieView>(ResourceIds.ViewIds.refreshIcon)
        // Bottom padding adds space below the animation inside the icon view.
        icon.setPadding(0, 0, 0, DimenUtils.resToPixelSize(R.dimen.o))
    }

    fun startAnimation() {
        findViewById<PullRefreshLoadingLottieView>(ResourceIds.ViewIds.refreshIcon).startAnim()
    }

    fun stopAnimation() {
        findViewById<PullRefreshLoadingLottieView>(ResourceIds.ViewIds.refreshIcon).stopAnim()
    }

    fun setProgress(progress: Float) {
        findViewById<PullRefreshLoadingLottieView>(ResourceIds.ViewIds.refreshIcon).setProgress(progress)
    }

    fun setIconSize(size: Float) {
        // 如果size > maxSize不变
        val newSize = Math.min(size, maxSize.toFloat())
        val icon = findViewById<PullRefreshLoadingLottieView>(ResourceIds.ViewIds.refreshIcon)
        if (icon?.layoutParams != null) {
            icon.layoutParams.width = newSize.toInt()
            icon.layoutParams.height = newSize.toInt()
        }
    }
}
