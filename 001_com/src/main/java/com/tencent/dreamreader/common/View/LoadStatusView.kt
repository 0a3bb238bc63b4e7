/*
 * An overlay that shows one of four states picked by setStatus: loading animation, load failure,
 * no data, or hidden. The loading animation and the message text share this view, and each state
 * hides the one it does not use. Tapping the message text runs retryCallback. Both the failure and
 * the empty state show that same text view, so both offer retry.
 */
package com.tencent.dreamreader.common.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.base.ui.theme.ThemeUtil
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.view.LottieView.LoadingAnimLottieView
import com.tencent.dreamreader.extension.setThrottledClickListener

class LoadStatusView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr) {
    companion object {}

    init {
        LayoutInflater.from(context).inflate(R.layout.dy, this, true)
        // retryCallback is read at click time, so it can be set after construction; while it is
        // null, taps do nothing.
        findViewById<TextView>(ResourceIds.ViewIds.loadErrorView).setThrottledClickListener(View.OnClickListener {
            retryCallback?.invoke()
        })
    }

    /**
     * Values outside 0 to 3 are ignored and leave the current state showing.
     */
    fun setStatus(status: Int) {
        // 0：加载中，1：加载失败，2：暂无数据，3：隐藏
        when (status) {
            0 -> showLoading()
            1 -> showLoadError()
            2 -> showEmpty()
            3 -> hideStatus()
        }
    }

    private fun hideStatus() {
        // Besides hiding the whole view, the animation is stopped so it does not keep running
        // while invisible.
        visibility = GONE
        findViewById<LoadingAnimLottieView>(ResourceIds.ViewIds.loadLoadingView).run {
            visibility = GONE
            stopAnim()
        }
        findViewById<TextView>(ResourceIds.ViewIds.loadErrorView).visibility = GONE
    }

    private fun showLoadError() {
        showError(R.drawable.mf, "加载失败，点击重试")
    }

    private fun showEmpty() {
        showError(R.drawable.jp, "暂无数据，点击刷新")
    }

    /**
     * This serves both failure and empty; only the icon and text differ.
     */
    private fun showError(drawableId: Int, text: String) {
        visibility = VISIBLE
        findViewById<LoadingAnimLottieView>(ResourceIds.ViewIds.loadLoadingView).run {
            visibility = GONE
            stopAnim()
        }
        findViewById<TextView>(ResourceIds.ViewIds.loadErrorView).run {
            visibility = VISIBLE
            setText(text)
            ThemeUtil.applyDrawable(this, drawableId, 0x100, 0)
        }
    }

    private fun showLoading() {
        visibility = VISIBLE
        findViewById<LoadingAnimLottieView>(ResourceIds.ViewIds.loadLoadingView).run {
            // Only the animation is shown, because the message text is set to GONE just after.
            playAnimation()
            visibility = VISIBLE
        }
        findViewById<TextView>(ResourceIds.ViewIds.loadErrorView).visibility = GONE
    }

    /**
     * The owner sets this; it runs on a throttled tap of the message text.
     */
    var retryCallback: (() -> Unit)? = null
}
