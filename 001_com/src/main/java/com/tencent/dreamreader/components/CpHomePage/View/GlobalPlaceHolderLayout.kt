/*
 * Overlays full-size loading, empty and error placeholder views on top of whatever else this
 * FrameLayout holds, and switches between them by a state code. Each placeholder is built lazily
 * and added as a match-parent child on first access. The show methods all go through updateState,
 * which sets the three placeholders' visibility and then records the code in status. showContent
 * hides every placeholder, so the other children show through.
 */
package com.tencent.dreamreader.components.CpHomePage.View

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.log.LogHelper
import com.tencent.dreamreader.components.view.LottieView.LoadingAnimLottieView
import com.tencent.dreamreader.components.view.PullToRefresh.LoadingErrorLayout
import com.tencent.news.utils.LogUtil

class GlobalPlaceHolderLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val TAG: String = "GlobalPlaceHolderLayout"

    /**
     * 状态
     */
    var status: Int = SHOW_CONTENT

    /**
     * 加载失败视图
     */
    private val mErrorLayout: LoadingErrorLayout by lazy {
        LoadingErrorLayout(context).run {
            setErrorImageSrc(R.drawable.load_error_icon)
            // -1 is MATCH_PARENT for both sides, so the view covers the whole layout; it is added
            // the first time it is accessed.
            this@GlobalPlaceHolderLayout.addView(this, FrameLayout.LayoutParams(-1, -1))
            this
        }
    }

    /**
     * 加载无数据视图
     */
    private val mEmptyLayout: LoadingErrorLayout by lazy {
        LoadingErrorLayout(context).run {
            setErrorImageSrc(R.drawable.empty_icon)
            setErrorText("Ta是个沉默的人，尚未发声～")
            this@GlobalPlaceHolderLayout.addView(this, FrameLayout.LayoutParams(-1, -1))
            this
        }
    }

    /**
     * 加载动画
     */
    private val mLoadingLayout: View by lazy {
        // Logged once, when the loading view is first accessed, before it is built.
        LogUtil.i("inflateLoadingLayout start")
        LoadingAnimLottieView(context).run {
            this@GlobalPlaceHolderLayout.addView(this, FrameLayout.LayoutParams(-1, -1))
            this
        }
    }

    /**
     * 设置错误View重试按钮点击事件监听器
     *
     * @param listener listener
     */
    fun setOnRetryListener(listener: View.OnClickListener) {
        // Reading mErrorLayout here builds and attaches the error view if it does not exist yet.
        mErrorLayout.setRetryListener(listener)
    }

    /**
     * 显示加载loading视图
     *
     */
    fun showLoading() {
        updateState(SHOW_LOADING)
    }

    /**
     * 显示错误视图
     */
    fun showError() {
        updateState(SHOW_ERROR)
    }

    /**
     * 显示内容视图
     */
    fun showContent() {
        updateState(SHOW_CONTENT)
    }

    /**
     * 设置当前视图加载进度状态
     *
     * @param what int
     */
    private fun updateState(what: Int) {
        // Every known branch reads all three lazy views, so the first call builds and attaches
        // each one; an unknown code changes nothing, but status is still logged.
        when (what) {
            SHOW_CONTENT -> {
                mLoadingLayout.visibility = View.GONE
                mEmptyLayout.visibility = View.GONE
                mErrorLayout.visibility = View.GONE
                status = SHOW_CONTENT
            }
            SHOW_LOADING -> {
                mLoadingLayout.visibility = View.VISIBLE
                mEmptyLayout.visibility = View.GONE
                // LOADING_GONE equals View.GONE, so this hides the view just as View.GONE does.
                mErrorLayout.visibility = LOADING_GONE
                status = SHOW_LOADING
            }
            SHOW_EMPTY -> {
                mLoadingLayout.visibility = View.GONE
                mEmptyLayout.visibility = LOADING_VISIBLE
                mErrorLayout.visibility = LOADING_GONE
                status = SHOW_EMPTY
            }
            SHOW_ERROR -> {
                mLoadingLayout.visibility = View.GONE
                mEmptyLayout.visibility = LOADING_GONE
                mErrorLayout.visibility = LOADING_VISIBLE
                status = SHOW_ERROR
            }
            else -> {

            }
        }
        // For example, showError logs status 3.
        LogHelper.i(TAG, "状态更新为:${status}")
    }

    companion object {
        /**
         * 加载错误视图
         */
        const val SHOW_ERROR = 3
        /**
         * 加载loading视图
         */
        const val SHOW_LOADING = 1
        /**
         * 隐藏加载视图
         */
        const val SHOW_CONTENT = 0
        /**
         * 加载无数据视图
         */
        const val SHOW_EMPTY = 2

        /**
         * loading view 展示
         */
        const val LOADING_VISIBLE = View.VISIBLE
        /**
         * loading view 隐藏
         */
        const val LOADING_GONE = View.GONE
    }
}
