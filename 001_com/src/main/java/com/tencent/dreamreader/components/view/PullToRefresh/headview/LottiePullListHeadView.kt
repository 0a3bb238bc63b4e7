/*
 * Fills in the abstract header with a loading view that rests at progress 0.5 and plays from there
 * while refreshing. On finish it cancels the animation, returns to 0.5 and starts the header's
 * rebound. The success, failure and collapse hooks do nothing, so a refresh result changes only
 * the animation.
 */
package com.tencent.dreamreader.components.view.PullToRefresh.headview

import android.content.Context
import android.util.AttributeSet
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.PullToRefresh.PullRefreshLoadingLottieView

//具备Lottie作为刷新动画的下拉刷新头部View
class LottiePullListHeadView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AbsPullListHeadView<PullRefreshLoadingLottieView>(context, attrs, defStyleAttr) {


    init {
        // Runs after the base constructor has inflated the layout, so loadingView is already
        // assigned.
        loadingView.progress = 0.5f
    }

    override fun onInitView() {
    }

    override fun onRefreshing() {
        loadingView.progress = 0.5f
        loadingView.playAnimation()
    }

    override fun onRefreshFinish() {
        loadingView.cancelAnimation()
        loadingView.progress = 0.5f
        // This runs for every result, so the header also rebounds when it is at or above
        // MIN_HEIGHT.
        startBounceBack()
    }

    //当前具备刷新功能布局文件中loading view的id
    override fun getLoadingViewId(): Int {
        return R.id.wc
    }

    //具备刷新功能的布局文件
    override fun getResLayoutId(): Int {
        return R.layout.fq
    }

    override fun onCollapsed() {

    }

    override fun onRefreshSuccess() {

    }

    override fun onRefreshFailure() {

    }
}
