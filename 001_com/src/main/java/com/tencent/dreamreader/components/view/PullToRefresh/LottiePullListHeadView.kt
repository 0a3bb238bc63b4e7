/*
 * Binds the pull header to a Lottie loading view found as refreshIcon in its own layout. Progress
 * 0.5 serves as the resting frame, set at creation, on start and after stopping.
 */
package com.tencent.dreamreader.components.view.PullToRefresh

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.dreamreader.system.Application

class LottiePullListHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0)
    : AbsPullListHeadView<PullRefreshLoadingLottieView>(context, attrs, defStyleAttrs) {
    init {
        loadingView.setProgress(0.5f)
    }

    override fun initViews() {

    }

    override fun getResLayoutId(): Int {
        return R.layout.pull_list_lottie_header_view
    }

    override fun getLoadingViewId(): Int {
        return R.id.refreshIcon
    }

    override fun startAnimation() {
        loadingView.setProgress(0.5f)
        loadingView.startLoading()
    }

    /**
     * Stopping is deferred by one second and then collapses the header, so a header left at or
     * past REFRESH_HEIGHT, which close does not shrink, also returns.
     */
    override fun stopAnimation() {
        Application.getInstance().postDelayed(object : Runnable {
            override fun run() {
                loadingView.stopLoading()
                loadingView.setProgress(0.5f)
                shrinkBack()
            }
        }, 1000)
    }

    override fun onReset() {

    }

    override fun showSuccess() {

    }

    override fun showFailure() {

    }
}
