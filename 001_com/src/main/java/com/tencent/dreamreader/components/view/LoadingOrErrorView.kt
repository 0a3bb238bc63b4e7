/*
 * Frame that swaps in either a lazily created loading animation or an error layout as its only
 * child, and toggles its own visibility. It starts GONE, and hide only makes it GONE again without
 * removing the child.
 */
package com.tencent.dreamreader.components.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.view.LottieView.LoadingAnimLottieView
import com.tencent.dreamreader.components.view.PullToRefresh.LoadingErrorLayout
import com.tencent.dreamreader.system.Application

class LoadingOrErrorView
@JvmOverloads constructor(
        context: Context = Application.getInstance(), attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    // Built on first use with the application instance rather than this view's context.
    private val mLoadingAnimView: LoadingAnimLottieView by lazy {
        LoadingAnimLottieView(Application.getInstance())
    }

    private val mErrorView: LoadingErrorLayout by lazy {
        LoadingErrorLayout(Application.getInstance())
    }

    init {
        visibility = View.GONE
    }

    fun showLoading() {
        removeAllViews()
        addView(mLoadingAnimView)
        visibility = View.VISIBLE
    }

    fun showError() {
        mErrorView.setErrorImageSrc(R.drawable.load_error_icon)
        mErrorView.setErrorText(R.string.retry_net_error)
        removeAllViews()
        addView(mErrorView)
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    // Calling this creates the error layout if needed, so the listener survives later showError
    // calls, which reuse the same instance.
    fun setRetryListenter(listener: View.OnClickListener) {
        mErrorView.setOnClickListener(listener)
    }
}
