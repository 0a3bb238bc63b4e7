/*
 * Pull-to-refresh layout whose header is a GlobalRefreshView with an animated icon, created lazily
 * on first request and kept in refreshView. Pulling is gated by loadState and a LoadMoreListener.
 * The icon grows with the pull offset while the child found by R.id.os shifts down by the same
 * amount. A triggered refresh starts the icon animation and reports an event.
 */
package com.tencent.dreamreader.components.view.pullRefreshLayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.components.BossReport.events.BossClickEvent
import com.tencent.dreamreader.components.view.pullRefreshLayout.view.GlobalRefreshView
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.news.utils.view.DimenUtils

/**
 * 具有动画和加载更多的下拉刷新模块
 */
class ExcellentPullRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        AbsPullRefreshLayout(context, attrs, defStyleAttr) {

    private var refreshView: GlobalRefreshView? = null
    private var loadState = 0
    private var loadMoreListener: LoadMoreListener? = null

    /**
     * With scale 1/3 and DecelerateInterpolator(1.0), a max movement of 300 px and a 150 px drag
     * give 150 × 1/3 × (1 − 0.5²) = 37.5 px.
     */
    init {
        // 设置阻尼数
        scale = 1.0f / 3f
        interpolator = DecelerateInterpolator(1.0f)
    }

    override fun getRefreshHeight(): Float {
        return DimenUtils.resToPixelSize(R.dimen.d3).toFloat()
    }

    override fun getRefreshView(): View {
        return refreshView ?: GlobalRefreshView(context).also {
            refreshView = it
            // 初始进度为一半
            refreshView?.setProgress(0.5f)
        }
    }

    override fun canPull(): Boolean {
        // Pulling needs loadState 0 and a listener that is either absent or whose hasMore()
        // returns false.
        return loadState == 0 && loadMoreListener?.hasMore() != true
    }

    override fun onPullStart() {
        // These ?. calls do nothing until getRefreshView has created the header.
        refreshView?.stopAnimation()
        refreshView?.setProgress(0.5f)
    }

    override fun onPullOffset(translationY: Float) {
        (getRefreshView() as GlobalRefreshView).setIconSize(translationY)
        getRefreshView()
        findViewById<FrameLayout>(R.id.os)?.translationY = translationY
    }

    override fun triggerRefresh() {
        refreshView?.startAnimation()
        BossReporter.reportEvent(BossClickEvent.TypeEnum.AUDIODETAIL_LOADMORE.value, CommonPrefs.getString("jingxuanChid", "dr_jingxuan"))
    }

    override fun resetIndicator() {
        refreshView?.stopAnimation()
        refreshView?.setProgress(0.5f)
    }

    /**
     * 设置加载状态
     */
    public fun setLoadState(state: Int) {
        this.loadState = state
    }

    /**
     * 设置加载更多监听
     */
    public fun setLoadMoreListener(listener: LoadMoreListener) {
        this.loadMoreListener = listener
    }

    override fun getMaxMovement(): Int {
        return DimenUtils.resToPixelSize(R.dimen.be)
    }
}
