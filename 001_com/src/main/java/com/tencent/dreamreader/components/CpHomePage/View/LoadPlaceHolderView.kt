/*
 * Overlay that shows one of three lazily built full-size children, a loading animation, an empty
 * notice or an error notice with retry, or none of them, according to the state given to setState.
 * Each child is created on first need and then only toggled between VISIBLE and GONE.
 */
package com.tencent.dreamreader.components.CpHomePage.View

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.LottieView.LoadingAnimLottieView
import com.tencent.dreamreader.components.view.PullToRefresh.LoadingErrorLayout

/**
 * 用于显示该界面不同的状态
 */
class LoadPlaceHolderView : FrameLayout {

    private var loadingView: View? = null
    private var errorView: LoadingErrorLayout? = null
    private var emptyView: LoadingErrorLayout? = null
    /**
     * Read at click time, so it may be set before or after the error view exists; it receives this
     * placeholder view as the clicked view.
     */
    var retryButtonClickedListener: OnClickListener? = null

    /**
     * setState compares against these values; any other value leaves the current visibilities
     * unchanged.
     */
    companion object {
        val STATE_NORMAL = 0x00            //正常状态
        var STATE_LOADING = 0x01           //正在加载
        var STATE_EMPTY = 0x02             //0个数据
        var STATE_ERROR = 0x03              //加载错误
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {

    }

    fun setState(state: Int) {
        // STATE_NORMAL only hides children that already exist and builds none.
        if (state == STATE_NORMAL) {
            loadingView?.visibility = View.GONE
            emptyView?.visibility = View.GONE
            errorView?.visibility = View.GONE
        } else if (state == STATE_LOADING) {
            ensureLoadingView()
            ensureLoadingView()
            loadingView?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
            errorView?.visibility = View.GONE
        } else if (state == STATE_EMPTY) {
            ensureEmptyView()
            loadingView?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
            errorView?.visibility = View.GONE
        } else if (state == STATE_ERROR) {
            ensureErrorView()
            loadingView?.visibility = View.GONE
            emptyView?.visibility = View.GONE
            errorView?.visibility = View.VISIBLE
        }
    }

    private fun ensureErrorView() {
        if (errorView == null) {
            errorView = LoadingErrorLayout(context)
            errorView?.setErrorImageSrc(R.drawable.error_icon)
            addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

            // Only the error view gets a retry action; the empty view has none.
            errorView?.setRetryListener { retryButtonClickedListener?.onClick(this@LoadPlaceHolderView) }
        }
    }

    private fun ensureEmptyView() {
        if (emptyView == null) {
            emptyView = LoadingErrorLayout(context)
            emptyView!!.setErrorImageSrc(R.drawable.empty_icon)
            emptyView!!.setErrorText("Ta是个沉默的人，尚未发声～")
            addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * Creation is guarded by the null check, so repeated calls add the child only once.
     */
    private fun ensureLoadingView() {
        if (loadingView == null) {
            loadingView = LoadingAnimLottieView(context)
            addView(loadingView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

}
