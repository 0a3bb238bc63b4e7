/*
 * Builds the web body of a news detail page and drives its loading, content and error states. A
 * lazily created layout holds the web view. On the first bind(), the web view gets a client, a
 * chrome client and a script interface, each reporting back to this class as its listener.
 * loadHtmlContent() then renders the model's HTML. Progress of 25 or more and page finish both
 * call checkError(), which shows the error state at most once. Page finish also unblocks images,
 * schedules contentManager.onContentReady() and reports loading time once. Calling
 * loadHtmlContent() or getWebView() before bind() creates the web view early, so initWebView()
 * then skips its setup.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import com.tencent.dreamreader.components.BossReport.BossReporter
import com.tencent.dreamreader.components.BossReport.enums.PageEnum
import com.tencent.dreamreader.components.BossReport.events.BossDurationEvent
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.DetailParams
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule.NewsDetailDataModule
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailActivity
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.DetailView
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.DetailContentManager
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video.FloatVideoContainer
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video.VideoPlayerListener
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.event.WebViewInitEvent
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.DetailWebLayout
import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.NewsDetailExtraView
import com.tencent.dreamreader.components.webview.DetailWebView
import com.tencent.dreamreader.components.webview.chrome.ProgressChromeClient
import com.tencent.dreamreader.components.webview.chrome.ProgressListener
import com.tencent.dreamreader.components.webview.client.ContentWebViewClient
import com.tencent.dreamreader.components.webview.client.PageListener
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.system.Application
import com.tencent.x5webview.view.BaseWebView

/**
 * 新闻详情页中的 Web 详情模块.
 */
class NewsDetailWebPage(private val contentManager: DetailContentManager,
                        private val contextProvider: DetailView,
                        /**
                         * which data to render to this page.
                         */
                        private val dataModel: NewsDetailDataModule?): VideoPlayerListener, ProgressListener, PageListener {

    /**
     * Created on first access with the context from contextProvider; showState() switches this
     * layout between loading, content and error.
     */
    val mDetailView by lazy {
        DetailWebLayout(contextProvider.getContext())
    }

    val mExtraListView by lazy {
        NewsDetailExtraView(contextProvider.getContext())
    }

    // Delegates for web page.
    // kept separately so initWebView() can tell whether the web view was already created.
    private val webViewDelegate = lazy {
        // The web view is taken from the layout, so touching mWebView also forces mDetailView to
        // be created.
        mDetailView.getWebView()
    }

    private val mWebView by webViewDelegate

    private val mDetailScriptInterface by lazy {
        NewsDetailScriptInterface(contentManager, mWebView)
    }

    private val mWebViewClient: ContentWebViewClient by lazy {
        // When dataModel is null the client receives a null page data provider; this instance
        // receives its page callbacks.
        ContentWebViewClient(mDetailScriptInterface, dataModel?.pageDataProvider, this)
    }

    private val mChromeClient: ProgressChromeClient by lazy {
        ProgressChromeClient(this)
    }

    // whether the error state has already been shown.
    private var showErrorIfNeeded: Boolean = false
    /**
     * Set on the first report so repeated onPageFinished() calls send the duration event only once
     * per instance.
     */
    private var onDurationReported:Boolean = false

    fun bind() {
        // Loading is shown only when no detail is present yet or the draw-listener flag is set;
        // otherwise the current state is left alone.
        if (dataModel?.detail == null || DetailActivity.drawListenerEnabled) {
            showState(STATE_LOADING)
        }
        mDetailView.setRetryListener(View.OnClickListener {
            retryContent()
        })
        initWebView()
        setupWebViewListener()
    }

    private fun initWebView() {
        // only initialize for once.
        if (webViewDelegate.isInitialized()) return;

        // Network images stay blocked until onPageFinished() clears the flag for this web view.
        mWebView.getSettings().setBlockNetworkImage(true)

        mWebView.setWebViewClient(mWebViewClient)
        mWebView.setWebChromeClient(mChromeClient)

        // Page scripts reach the script interface under the name TencentNews.
        mWebView.addJavascriptInterface(mDetailScriptInterface, "TencentNews")

        // post view initialized event.
        dataModel?.getRxBus()?.postSticky(WebViewInitEvent())
    }

    private fun measureContentHeight() {
        // The script call is skipped while the web view reports it is not initialized.
        if (!mWebView.initialize()) {
            return
        }
        mWebView.loadUrl("javascript:measureWebViewContentHeight()")
    }

    private fun setupWebViewListener() {
        // Every invalidation of the web view re-runs the height measurement script.
        mWebView.addInvalidateListener(object : DetailWebView.InvalidateListener {
            override fun onInvalidated() {
                measureContentHeight()
            }
        })
    }

    private fun retryContent() {
        contentManager.refreshIfNeeded()
    }

    fun loadHtmlContent() {
        val htmlContentToLoad = dataModel?.htmlContent
        // The asset base URL lets relative references in the HTML resolve to app assets; a null
        // model passes null data.
        mWebView.loadDataWithBaseURL("file:///android_asset/", htmlContentToLoad, "text/html", "UTF-8", null)
    }

    /**
     * Teardown runs in order: script interface destroyed, client stopped, then the web view is
     * stopped, detached, emptied and destroyed, with any throwable from that block ignored.
     */
    fun release() {
        mDetailScriptInterface.onDestroy()
        if (mWebViewClient != null) {
            mWebViewClient.stop()
        }

        if (mWebView != null) {
            try {
                mWebView.stopLoading()
                if (mDetailView != null) {
                    mDetailView.removeView(mWebView)
                }
                mWebView.removeAllViews()
                mWebView.destroy()
            } catch (e: Throwable) {
            }
        }
        // Comments in the extra list are refreshed even after the web view is gone.
        mExtraListView.refreshComments()
    }

    override fun onComplete() {
        val possibleItem = dataModel?.pageParams?.item
        // Item fallback order is the item from the params, then the converted detail, then an
        // empty Item. setItem() always receives a non-null value.
        mExtraListView.setItem(possibleItem ?: dataModel?.detail?.convertItem() ?: Item())
    }

    private fun checkError() {
        // All three must hold: content not loaded, draw-listener flag cleared, error not yet
        // shown, so the error appears at most once.
        if (dataModel?.isContentLoaded() != true && !DetailActivity.drawListenerEnabled && !showErrorIfNeeded) {
            showState(STATE_ERROR)
            showErrorIfNeeded = true
        }
    }

    /**
     * Values other than the three constants are ignored.
     */
    fun showState(state: Int) {
        when (state) {
            STATE_LOADING -> mDetailView.showLoading()

            STATE_CONTENT -> mDetailView.showContent()

            STATE_ERROR -> mDetailView.showError()

            else -> {
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

    }

    override fun onPageFinished(view: WebView, url: String?) {
        // Only the own web view triggers image loading and readiness; loading time is reported for
        // any view.
        if (mWebView == view) {
            view.getSettings().setBlockNetworkImage(false)

            // The cast assumes any BaseWebView passed here is a DetailWebView.
            if (view is BaseWebView && (view as DetailWebView).initialize()) {
                view.loadUrl("javascript:allowLoadImage();")
            }

            // Clearing the flag lets later checkError() calls show the error state.
            DetailActivity.drawListenerEnabled = false
            checkError()

            // onContentReady() runs about 10 ms later, after this callback returns.
            Application.getInstance().postDelayed({
                // Complete page render.
                contentManager.onContentReady()
            }, 10)
        }
        reportLoadingTime()
    }

    private fun reportLoadingTime() {
        if (onDurationReported)
            return;
        onDurationReported = true
        // Duration is computed first, then read; without page params the value sent is the string
        // of 0f, "0.0".
        dataModel?.pageParams?.calcDuration()
        BossReporter.getInstance().reportDuration(BossDurationEvent(PageEnum.PAGE_ARTICLE_DETAIL,
                contextProvider.getFromPage(),
                BossDurationEvent.TypeEnum.TYPE_LOADING_TIME,
                (dataModel?.pageParams?.duration ?: 0f).toString(), ""))
    }

    override fun onFullScreen() {
        // Full screen detaches the web view from the layout; onInnerScreen() attaches it again.
        mDetailView.removeWebView()
    }

    override fun onInnerScreen() {
        mDetailView.addWebView()
    }

    override fun scrollVideoContent(y: Int, duration: Int, delay: Int) {
        // Only y is used; duration and delay have no effect.
        mWebView.scrollTo(0, y)
    }

    /** VideoPlayerListener */
    override fun onVideoContainerCreated(container: FloatVideoContainer?) {

    }

    override fun onVideoStart() {

    }

    override fun restoreVideoCover(cover: String?) {
    }

    /** end VideoPlayerListener */
    /** Progress Listener */
    override fun onProgress(progress: Int) {
        // For example, progress 30 triggers the error check, while progress 10 does not.
        if (progress >= 25)
            checkError()
    }
    /** end Progress Listener */

    fun updateExtraItem() {
        val item = dataModel?.pageParams?.item
        // Without an item in the page params the extra view keeps its current item.
        if(item != null) {
            mExtraListView.updateItem(item)
        }
    }

    fun getDataModel() = dataModel

    fun getWebView() = mWebView

    companion object {
        /**
         * Values accepted by showState().
         */
        const val STATE_LOADING = 0
        const val STATE_CONTENT = 1
        const val STATE_ERROR = 2
    }

}
