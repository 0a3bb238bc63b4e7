/*
 * Adapts the library's pull-refresh frame layout to show loading, error, empty and content pages
 * through a StatusLayout looked up by id inside this view. The constructor reads a loading
 * background colour from XML attributes and hands it to the list's pull header. It also routes
 * clicks on the error page to a retry listener that the caller sets. The setters only store the
 * error text, empty text and empty icon; showError or showLoadingBg applies them the next time it
 * runs, so call the setters first. Three overrides return to the content page only when the layout
 * currently shows one specific status.
 */
package com.tencent.dreamreader.components.view.PullToRefresh

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout
import com.tencent.dreamreader.player.view.status.statusview.ImageViewStatusView
import com.tencent.dreamreader.player.view.status.statusview.PageStatusListener
import com.tencent.dreamreader.player.view.status.statusview.StatusDisplay
import com.tencent.news.pullrefreshrecyclerview.pullrefresh.AbsPullRefreshFrameLayout

open class PullToRefreshRecyclerFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbsPullRefreshFrameLayout(context, attrs, defStyleAttr) {

    private val TAG = "PullToRefreshRecyclerFrameLayout"

    private var emptyText: String = ""
    private var errorText: String = ""
    private var emptyIconRes: Int = 0
    /**
     * Stays null until setRetryButtonClickedListener is called; until then, clicks on the error
     * page do nothing.
     */
    private var retryClickListener: ((view: View) -> Unit)? = null

    init {
        var typedArray: TypedArray? = null
        var bgLoadingColor: Int = 0
        try {
            typedArray = context.obtainStyledAttributes(attrs,
                    ResourceIds.StyleableIds.PullToRefreshRecyclerFrameLayout)
            // Reads index 0 of the styleable array, falling back to 0 when the attribute is
            // absent.
            bgLoadingColor = typedArray.getColor(0, 0)
        } finally {
            if (typedArray != null) {
                typedArray.recycle()
            }
        }
        (pullRefreshRecyclerView as? PullRefreshRecyclerView)?.setPullHeaderBackground(bgLoadingColor)
        // The click listener is registered for STATUS_ERROR only.
        findViewById<StatusLayout>(ResourceIds.ViewIds.listStatusLayout).setOnStateClickListener(object : PageStatusListener {
            override fun onPageStatusChanged(newState: PageStatus) {
                // Hand the clicked status view (or this layout if none) to the retry listener
                retryClickListener?.invoke(findViewById<StatusLayout>(ResourceIds.ViewIds.listStatusLayout).getStatusView(newState) ?: this@PullToRefreshRecyclerFrameLayout)
            }
        }, PageStatus.STATUS_ERROR)
        emptyText = ""
        errorText = ""
        // -1 means no custom empty icon, and showLoadingBg skips setImage while it stays -1.
        emptyIconRes = -1
    }


    override fun getDefaultListViewType(): Int {
        return 0
    }

    override fun getDefaultFooterType(): Int {
        return 0
    }

    override fun getDefaultLoadingBgType(): Int {
        return 0
    }

    override fun isHeaderShowing(): Boolean {
        return true
    }

    /**
     * The visible argument is ignored, and the loading page is shown unconditionally.
     */
    override fun setHeaderVisible(visible: Boolean) {
        findViewById<StatusLayout>(ResourceIds.ViewIds.listStatusLayout).showStatus(PageStatus.STATUS_LOADING)
    }

    override fun setFooterVisible(visible: Boolean) {
        // Only the loading page gives way to content; error or empty pages stay as they are.
        if (findViewById<StatusLayout>(ResourceIds.ViewIds.listStatusLayout).mStatus == PageStatus.STATUS_LOADING) {
            findViewById<StatusLayout>(ResourceIds.ViewIds.listStatusLayout).showStatus(PageStatus.STATUS_CONTENT)
        }
    }

    override fun showEmpty() {

    }

    override fun showError() {
        val statusView = findViewById<StatusLayout>(ResourceIds.ViewIds.listStatusLayout).getStatusView(PageStatus.STATUS_ERROR)
        // An empty errorText leaves whatever tip the error view already has.
        if (errorText.length > 0) {
            (statusView as? StatusDisplay)?.setTips(errorText)
        }
        findViewById<StatusLayout>(ResourceIds.ViewIds.listStatusLayout).showStatus(PageStatus.STATUS_ERROR)
    }

    fun setRetryButtonClickedListener(listener: (View) -> Unit) {
        retryClickListener = listener
    }

    override fun showNoNetwork() {
        // Moves from the error page back to content; in any other status nothing changes.
        if (findViewById<StatusLayout>(ResourceIds.ViewIds.listStatusLayout).mStatus == PageStatus.STATUS_ERROR) {
            findViewById<StatusLayout>(ResourceIds.ViewIds.listStatusLayout).showStatus(PageStatus.STATUS_CONTENT)
        }
    }

    override fun showLoadingBg() {
        // Applies the stored tip and icon before showing the empty page, so they are in place when
        // it appears. The tip is set only if the view is a StatusDisplay, and the icon only if it
        // is an ImageViewStatusView.
        var statusView = findViewById<StatusLayout>(ResourceIds.ViewIds.listStatusLayout).getStatusView(PageStatus.STATUS_EMPTY)
        if (emptyText.length > 0) {
            (statusView as? StatusDisplay)?.setTips(emptyText)
        }
        if (emptyIconRes != -1) {
            (statusView as? ImageViewStatusView)?.setImage(emptyIconRes)
        }
        findViewById<StatusLayout>(ResourceIds.ViewIds.listStatusLayout).showStatus(PageStatus.STATUS_EMPTY)
    }

    override fun hideLoadingBg() {

    }

    fun setErrorText(text: String) {
        this.errorText = text
    }

    fun setEmptyText(text: String) {
        this.emptyText = text
    }

    fun setEmptyIcon(resId: Int) {
        this.emptyIconRes = resId
    }

    override fun resetLayout() {
        // Leaves the empty page for content and leaves other statuses untouched.
        if (findViewById<StatusLayout>(ResourceIds.ViewIds.listStatusLayout).mStatus == PageStatus.STATUS_EMPTY) {
            findViewById<StatusLayout>(ResourceIds.ViewIds.listStatusLayout).showStatus(PageStatus.STATUS_CONTENT)
        }
    }

    override fun startLoading() {
        // Rebinds pullRefreshRecyclerView to the list found under the mListView id.
        pullRefreshRecyclerView = findViewById<PullRefreshRecyclerView>(ResourceIds.ViewIds.mListView)
    }

    override fun finishRefresh() {
        // Inflates R.layout.fr and attaches it as a child of this layout on every call.
        LayoutInflater.from(context).inflate(R.layout.fr, this, true)
    }

}
