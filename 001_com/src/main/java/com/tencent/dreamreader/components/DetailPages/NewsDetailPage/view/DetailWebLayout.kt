/*
 * Hosts a detail web view and a status layout in one frame and acts as the header child of a
 * nested header scroller. It inflates its own layout, forwards empty and error status clicks to a
 * retry listener, and switches between loading, error and content states. In the content state,
 * vertical scroll deltas go to the web view until its internal range is used up, then to this
 * layout, and any overflow is reported back to the scroller. Heights reported to the scroller come
 * from the web view's scaled content height in the content state and from the status layout
 * otherwise.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.view.NestedHeaderScrollView
import com.tencent.dreamreader.components.webview.DetailWebView
import com.tencent.dreamreader.player.view.status.statuslayout.PageStatus
import com.tencent.dreamreader.player.view.status.statuslayout.StatusLayout
import com.tencent.dreamreader.player.view.status.statusview.PageStatusListener
import com.tencent.news.utils.view.DimenUtils

class DetailWebLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), NestedHeaderScrollView.HeaderChild {

    companion object {
        val bottomMargin: Int = DimenUtils.resToPixelSize(R.dimen.cc)
    }

    private var retryListener: View.OnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.he, this, true)
        // Only empty and error status clicks are handled. The retry listener is read at click
        // time, so it can be set after construction; it receives the clicked status view, or this
        // layout when there is none.
        findViewById<StatusLayout>(ResourceIds.ViewIds.detailStatusLayout).setOnStateClickListener(object : PageStatusListener {
            override fun onPageStatusChanged(pageStatus: PageStatus) {
                val listener = retryListener
                if (listener != null) {
                    listener.onClick(
                            findViewById<StatusLayout>(ResourceIds.ViewIds.detailStatusLayout).getStatusView(pageStatus)
                                    ?: this@DetailWebLayout
                    )
                }
            }
        }, PageStatus.STATUS_EMPTY, PageStatus.STATUS_ERROR)
    }

    private val tag = "DetailWebLayout"

    /**
     * The lookup runs once and the reference is kept after removeWebView, so addWebView reattaches
     * the same instance.
     */
    private val mWebView by lazy {
        findViewById<DetailWebView>(ResourceIds.ViewIds.detailWebView)
    }

    fun getWebView(): DetailWebView {
        return mWebView
    }

    fun showLoading() {
        findViewById<StatusLayout>(ResourceIds.ViewIds.detailStatusLayout).showStatus(PageStatus.STATUS_LOADING)
    }

    fun showError() {
        findViewById<StatusLayout>(ResourceIds.ViewIds.detailStatusLayout).showStatus(PageStatus.STATUS_ERROR)
    }

    fun showContent() {
        findViewById<StatusLayout>(ResourceIds.ViewIds.detailStatusLayout).showStatus(PageStatus.STATUS_CONTENT)
        requestLayout()
    }

    fun setRetryListener(retryListener: View.OnClickListener) {
        this.retryListener = retryListener
    }

    fun removeWebView() {
        if (null != mWebView && mWebView.parent === this) {
            removeView(mWebView)
        }
    }

    fun addWebView() {
        if (null != mWebView && null == mWebView.parent) {
            addView(mWebView)
        }
    }

    override fun scrollHeaderBy(deltaX: Int, deltaY: Int, unconsumed: IntArray): Boolean {

        // Outside the content state nothing scrolls and false is returned.
        if (findViewById<StatusLayout>(ResourceIds.ViewIds.detailStatusLayout).mStatus != PageStatus.STATUS_CONTENT) {
            return false
        }
        // The combined position is the web view's scroll, capped at its maximum, plus this
        // layout's own scrollY.
        val oldScrollY = scrollContentTop
        var newScrollY = oldScrollY + deltaY
        newScrollY = Math.max(0, newScrollY)
        val webScrollRange = webMaxScroll
        // Example: content 3000 and height 1500 give a range of 1500. With webMaxScroll 1000, a
        // position of 900 plus a delta of 300 gives 1200: the web view stays at 1000 and this
        // layout scrolls to 200.
        val myScrollRange = Math.max(0, contentHeight - height)
        if (newScrollY <= webScrollRange) {
            mWebView.scrollTo(deltaX, newScrollY)
            scrollTo(0, 0)
            // True only at the very top, which tells the caller an edge was reached.
            return newScrollY == 0
        } else if (newScrollY > myScrollRange) {
            mWebView.scrollTo(deltaX, webScrollRange)
            scrollTo(deltaX, myScrollRange - webScrollRange)
            // Example: a new position of 1600 against a range of 1500 leaves 100 unconsumed for
            // the parent, and the method returns true.
            unconsumed[0] = newScrollY - myScrollRange
            return true
        } else {
            mWebView.scrollTo(deltaX, webScrollRange)
            scrollTo(deltaX, newScrollY - webScrollRange)
            return newScrollY == myScrollRange
        }
    }

    /**
     * The content state uses the web view's measured content; other states use the status layout's
     * height.
     */
    override fun getContentHeight(): Int {
        when (findViewById<StatusLayout>(ResourceIds.ViewIds.detailStatusLayout).mStatus) {
            PageStatus.STATUS_CONTENT -> return webContentHeight
            else -> return findViewById<StatusLayout>(ResourceIds.ViewIds.detailStatusLayout).height
        }
    }

    override fun getViewHeight(): Int {
        return height
    }

    /**
     * Sets this layout's height to MATCH_PARENT when the content is at least as tall as requested,
     * otherwise to the content height, and sizes the web view the same way against its own
     * content. Only the web view is relaid out, and only when updateView is true. Returns the
     * requested height capped at contentHeight.
     */
    override fun scrollHeaderTo(height: Int, updateView: Boolean): Int {
        val oldHeight = Math.min(height, contentHeight)
        val lp = layoutParams!!
        lp.height = clampHeight(height, contentHeight)
        if (null != mWebView) {
            val webLp = mWebView.layoutParams
            if (null != webLp) {
                webLp.height = clampHeight(height, webContentHeight)
            }
            if (updateView) {
                mWebView.requestLayout()
            }
        }
        return oldHeight

    }

    override fun getScrollExtent(): Int {
        return mWebView.computeVerticalScrollExtent()

    }

    override fun getScrollOffset(): Int {
        return mWebView.computeVerticalScrollOffset()

    }

    /**
     * Summed with this layout's scroll, this gives the single position that scrollHeaderBy adds
     * deltas to.
     */
    override fun getScrollContentTop(): Int {
        return Math.min(mWebView.scrollY, webMaxScroll) + scrollY
    }

    override fun setScrollBarVisibility(enable: Boolean) {
        mWebView.setVerticalScrollBarEnabled(enable)


    }

    /**
     * The callback is ignored.
     */
    override fun setCallback(callback: NestedHeaderScrollView.HeaderCallback?) {

    }

    override fun getScrollRange(): Int {
        return mWebView.computeVerticalScrollRange()
    }

    /**
     * This is how far the web view can scroll inside itself, never negative.
     */
    protected val webMaxScroll: Int
        get() = if (mWebView != null) Math.max(0, webContentHeight - mWebView.height) else 0


    /**
     * 获取webview真实内容高度，否则使用原高度
     */
    protected val webContentHeight: Int
        get() = if (mWebView == null || mWebView.initialize() == false) {
            // Before the web view is initialized, this layout's own height is used.
            height
        } else {
            // A reported content height of 0 falls back to the status layout's height. Otherwise
            // it is scaled: for example, 2000 at scale 1.5 gives 3000.
            if (mWebView.contentHeightEx == 0)
                findViewById<StatusLayout>(ResourceIds.ViewIds.detailStatusLayout).height
            else
                (mWebView.contentHeightEx * mWebView.scale).toInt()
        }

    /**
     * Checks the web view in the content state and the status layout otherwise; a visible rect
     * starting at 0 means its top edge is not clipped.
     */
    fun isAtTop(): Boolean {

        val status = findViewById<StatusLayout>(ResourceIds.ViewIds.detailStatusLayout).mStatus
        val visibleRect = Rect()
        if (status === PageStatus.STATUS_CONTENT) {
            mWebView.getLocalVisibleRect(visibleRect)
        } else {
            findViewById<StatusLayout>(ResourceIds.ViewIds.detailStatusLayout).getLocalVisibleRect(visibleRect)
        }

        return visibleRect.top == 0

    }

    /**
     * Example: parent 1500 with content 3000 gives MATCH_PARENT, and content 800 gives 800.
     */
    protected fun clampHeight(parentHeight: Int, contentHeight: Int): Int {
        return if (contentHeight >= parentHeight) LayoutParams.MATCH_PARENT else contentHeight
    }
}
