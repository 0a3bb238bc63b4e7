/*
 * Shows a loading, error or empty state over a background frame inflated from view_global_status,
 * or hides everything. Callers drive it only through setStatus, which maps a status constant to a
 * private show method. Each show method calls showOnly to make the background and one child
 * visible and the other child gone, then records the status. The error and empty states share one
 * LoadingErrorLayout and differ only in the image and text written into it.
 */
package com.tencent.dreamreader.components.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.Id
import com.tencent.dreamreader.components.view.LottieView.LoadingAnimLottieView
import com.tencent.dreamreader.components.view.PullToRefresh.LoadingErrorLayout

class GlobalStatusView : FrameLayout {

    private val tag = "GlobalStatusView"


    companion object {
        public const val STATUS_INIT = 0
        public const val STATUS_NO_DATA = 1
        public const val STATUS_ERROR = 2
        public const val STATUS_LOADING = 3
    }

    /**
     * Holds the loading view and the error layout. It is filled in the constructor and must be set
     * before reset or showOnly runs, or the lateinit access throws.
     */
    private lateinit var statusViews: Array<View>

    private var status: Int = STATUS_INIT


    private fun showLoading() {
        showOnly(findViewById<LoadingAnimLottieView>(Id.status_view_loading))
        status = STATUS_LOADING
    }

    private fun showError() {
        showOnly(findViewById<LoadingErrorLayout>(Id.status_view_error))
        findViewById<LoadingErrorLayout>(Id.status_view_error).apply {
            setErrorImageSrc(R.drawable.load_error_icon)
            setErrorText("")
        }
        status = STATUS_ERROR
    }

    private fun showEmpty() {
        showOnly(findViewById<LoadingErrorLayout>(Id.status_view_error))

        findViewById<LoadingErrorLayout>(Id.status_view_error).apply {
            setErrorImageSrc(R.drawable.empty_icon)
            setErrorText("暂时没有数据")
        }
        status = STATUS_NO_DATA
    }

    private fun reset() {
        hideAll()
        status = STATUS_INIT
    }

    /**
     * Passing null matches no entry, so every status view becomes GONE while the background is
     * still made visible. hideAll relies on this and then hides the background itself.
     */
    private fun showOnly(shown: View?) {

        val bgView = findViewById<FrameLayout>(Id.status_view_bg)

        if (bgView.visibility != View.VISIBLE) {
            bgView.visibility = View.VISIBLE
        }
        statusViews.forEach {
            if (it == shown) {
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                }
            } else {
                // turn off all the other views
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            }
        }
    }

    private fun hideAll() {
        showOnly(null)
        val bgView = findViewById<FrameLayout>(Id.status_view_bg)

        if (bgView.visibility != View.GONE)
            bgView.visibility = View.GONE
    }

    /**
     * Unknown values fall back to reset. For example, setStatus(STATUS_LOADING) makes the
     * background and loading view visible, sets the error layout GONE and stores 3.
     */
    fun setStatus(newStatus: Int) {
        when (newStatus) {
            STATUS_INIT -> reset()
            STATUS_ERROR -> showError()
            STATUS_LOADING -> showLoading()
            STATUS_NO_DATA -> showEmpty()
            else -> reset()
        }
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.view_global_status, this, true)
        val loadingView = findViewById<LoadingAnimLottieView>(Id.status_view_loading)
        val errorView = findViewById<LoadingErrorLayout>(Id.status_view_error)
        // Assigned before reset below, which reads this array through hideAll.
        statusViews = arrayOf(loadingView, errorView)
        reset()
    }

    fun setBackgroudColor(color: Int) {
        findViewById<FrameLayout>(Id.status_view_bg).setBackgroundColor(color)
    }


}
