/*
 * Shows one web page inside the app, started through launch with a decoded URL, plus an optional
 * title and a slide-gesture flag read from the intent. onCreate parses the intent, then builds the
 * views, attaches a web view client and a chrome client that share one JsBridge, and syncs the
 * login cookie. Page callbacks drive the progress bar, record the last non-error URL in
 * currentUrl, and replace failed http loads with a bundled error page. The title bar back button
 * and the back key both ask canGoBackInWebView, which uses that error page and urlHistory to
 * decide. The WebBrowserView methods update the slide gesture, the title and the share data, and
 * the share button stays hidden until share info arrives.
 */
package com.tencent.dreamreader.components.DetailPages.WebBrowser

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ProgressBar

import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.DetailPages.NavActivity
import com.tencent.dreamreader.components.DetailPages.WebBrowser.jsbridge.JsBridge
import com.tencent.dreamreader.components.ShareDialog.ShareBuilder
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.components.view.ProgressBarAnimator
import com.tencent.dreamreader.components.view.titlebar.CommonTitleBarWithoutVoiceBtn
import com.tencent.dreamreader.components.webview.DetailWebView
import com.tencent.dreamreader.components.webview.jsapi.UrlIntentHelper
import com.tencent.dreamreader.components.webview.jsbridge.JsBridgeChromeClient
import com.tencent.dreamreader.components.webview.jsbridge.JsBridgeWebViewClient
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.log.LogUploader
import com.tencent.news.utils.DebugUtils
import com.tencent.news.utils.format.Md5Utils

import java.net.URLDecoder

class WebBrowserActivity : NavActivity(), WebBrowserView {
    /**
     * Lazy, so the progress bar is looked up only after setContentView; its first use is
     * showProgress in initViews.
     */
    private val progressBarSimulator: ProgressBarAnimator by lazy {
        ProgressBarAnimator(findViewById(ResourceIds.ViewIds.loadingProgressBar) as ProgressBar)
    }

    /**
     * URL of the last load that started, skipping the error page. It is passed to
     * UrlIntentHelper.openUrl as context for the next navigation.
     */
    private var currentUrl: String? = null

    private var url: String? = null

    /**
     * Starts as a single space. parseIntent overwrites it, with null if the extra is absent, and
     * initViews turns null back into a space.
     */
    private var title: String? = " "

    private var disableGestureQuit = false

    /**
     * Holds the URLs that shouldOverrideUrlLoading left to the WebView. canGoBackInWebView checks
     * the first history entry against this list.
     */
    protected val urlHistory: ArrayList<String> = arrayListOf()

    /**
     * A single bridge bound to this activity and the detail web view; both custom clients are
     * built around this one instance.
     */
    val mBrowserInterface: JsBridge by lazy {
        JsBridge(this, findViewById(ResourceIds.ViewIds.mDetailWebView) as DetailWebView)
    }
    /**
     * Stays a default ShareData until setShareInfo fills it. The share dialog reads it at click
     * time.
     */
    private var shareData = ShareData()

    private val mWebViewClient by lazy {
        CustomWebViewClient(mBrowserInterface)
    }

    private val mChromeClient by lazy {
        CustomWebChromeClient(mBrowserInterface)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.ik)

        // When the intent has no extras or parsing fails, the activity logs the error and closes
        // before any view or client is set up.
        if (!parseIntent()) {
            LogUploader.logError("WebBrowserActivity", "WebBrowserActivity start failed! Bundle data is null")
            quitActivity()
            return
        }

        initViews()
        setListeners()
        syncUserCookie()
    }

    private fun syncUserCookie() {
        // Cookie sync failures are ignored
        try {
            val userInfo = LoginManager.getUserInfo()
            // The cookie is set only when user info exists and reports itself valid.
            if (userInfo != null && userInfo.isAvalible()) {
                userInfo.setCookie()
            }
        } catch (e: Exception) {
        } catch (e: Error) {
        }
    }

    /**
     * Returns true only when extras exist and reading them does not throw, but url can still be
     * null if its extra is missing. In debug builds a parse failure is rethrown; in other builds
     * it shows a toast, is logged, and false is returned.
     */
    private fun parseIntent(): Boolean {
        if (intent != null && intent.extras != null) {
            try {
                url = intent.extras!!.getString("intent_key_url")
                title = intent.getStringExtra("intent_key_title")
                disableGestureQuit = intent.getBooleanExtra("disable_gesture_quit", false)
                // Applied right away so the slide gesture matches the intent before any view
                // exists.
                setSlideDisabled(disableGestureQuit)
                return true
            } catch (e: Exception) {
                if (DebugUtils.isDebug()) {
                    throw RuntimeException(e)
                } else {
                    TipsToast.getInstance().showTipsCompat("数据解析异常")
                    LogUploader.logError("WebBrowserActivity", "intent数据解析异常", e)
                }
            }
        }
        return false
    }

    private fun initViews() {
        // Progress starts before the load so onPageFinished has a running animation to finish. The
        // share button is hidden here until setShareInfo shows it.
        showProgress()

        (findViewById(ResourceIds.ViewIds.mDetailTitleBar) as CommonTitleBarWithoutVoiceBtn).setTitle((title ?: " "))
        ((findViewById(ResourceIds.ViewIds.mDetailTitleBar) as CommonTitleBarWithoutVoiceBtn)
                .findViewById(ResourceIds.ViewIds.rightBtn) as ImageButton).visibility = View.INVISIBLE

        (findViewById(ResourceIds.ViewIds.mDetailWebView) as DetailWebView).setWebViewClient(mWebViewClient)
        (findViewById(ResourceIds.ViewIds.mDetailWebView) as DetailWebView).setWebChromeClient(mChromeClient)

        (findViewById(ResourceIds.ViewIds.mDetailWebView) as DetailWebView).loadUrl(url)
    }

    /**
     * The back button steps back inside the web view when canGoBackInWebView allows it and quits
     * otherwise. The share button opens a throttled share dialog with the current shareData.
     */
    private fun setListeners() {
        (findViewById(ResourceIds.ViewIds.mDetailTitleBar) as CommonTitleBarWithoutVoiceBtn).setLeftBtnClickListener(View.OnClickListener {
            if (canGoBackInWebView()) {
                (findViewById(ResourceIds.ViewIds.mDetailWebView) as DetailWebView).goBack()
            } else {
                quitActivity()
            }
        })

        ((findViewById(ResourceIds.ViewIds.mDetailTitleBar) as CommonTitleBarWithoutVoiceBtn)
                .findViewById(ResourceIds.ViewIds.rightBtn) as ImageButton)
                .setThrottledClickListener(View.OnClickListener {
                    ShareBuilder.create(it.context)
                            .setShareData(shareData)
                            .setFromPage("webPage")
                            .build()
                            .show()
                })
    }

    private fun showProgress() {
        progressBarSimulator.startLoading()
    }

    private fun hideProgress() {
        progressBarSimulator.finishLoading()
    }

    /**
     * An inner class, so its callbacks can write currentUrl and urlHistory and reach the
     * activity's views.
     */
    inner class CustomWebViewClient(interfaceObjParams: Any) : JsBridgeWebViewClient(interfaceObjParams) {

        override fun onPageStarted(webView: WebView, url: String, bitmap: Bitmap?) {
            super.onPageStarted(webView, url, bitmap)
            // The error page is excluded so that currentUrl keeps the real page that failed.
            if (url != "file:///android_asset/error.html") {
                currentUrl = url
            }
        }

        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            // URLs that UrlIntentHelper.openUrl handles are consumed here and never load in the
            // web view.
            if (UrlIntentHelper.openUrl(url, currentUrl)) {
                return true
            }
            // Loads without a hit target are left to the WebView and recorded in urlHistory
            val hitTestResult = webView.hitTestResult
            if (hitTestResult == null || hitTestResult.type == WebView.HitTestResult.UNKNOWN_TYPE) {
                urlHistory.add(url)
                return false
            }
            // A load with a known hit target, such as a tapped link, is loaded directly and
            // reported as handled, so it is not added to urlHistory.
            webView.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Each finished page makes the web view visible and lifts image blocking; the null
            // check covers a missing view.
            if (null != (findViewById(ResourceIds.ViewIds.mDetailWebView) as DetailWebView?)) {
                (findViewById(ResourceIds.ViewIds.mDetailWebView) as DetailWebView).visibility = View.VISIBLE
                (findViewById(ResourceIds.ViewIds.mDetailWebView) as DetailWebView).settings.blockNetworkImage = false
            }
            hideProgress()
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            if (null != (findViewById(ResourceIds.ViewIds.mDetailWebView) as DetailWebView?) && null != failingUrl && failingUrl.startsWith("http")) {
                (findViewById(ResourceIds.ViewIds.mDetailWebView) as DetailWebView).loadUrl("file:///android_asset/error.html")
            }
        }
    }

    inner class CustomWebChromeClient(interfaceObjParams: Any) : JsBridgeChromeClient(interfaceObjParams) {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        /**
         * If the activity is finishing, the request is denied at once. Otherwise a dialog asks the
         * user, and allow, deny or cancel each answers with retain false, so the choice is not
         * remembered.
         */
        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
            if (isFinishing) {
                callback.invoke(origin, false, false)
                return
            }
            AlertDialog.Builder(this@WebBrowserActivity)
                    .setMessage("$origin 请求获取您的位置信息")
                    .setPositiveButton("允许") { _, _ -> callback.invoke(origin, true, false) }
                    .setNegativeButton("拒绝") { _, _ -> callback.invoke(origin, false, false) }
                    .setOnCancelListener { callback.invoke(origin, false, false) }
                    .show()
        }
    }

    companion object {
        fun launch(context: Context, url: String) {
            val intent = Intent(context, WebBrowserActivity::class.java)
            intent.putExtra("intent_key_url", URLDecoder.decode(url, "UTF-8"))
            context.startActivity(intent)
        }
    }

    override fun setSlideDisabled(disabled: Boolean) {
        disableSlide(disabled)
    }

    override fun isSlideDisabled(): Boolean = isSlideDisable()

    override fun setPageTitle(pageTitle: String) {
        // Empty titles are ignored. The update is posted to the title bar, so it runs on the UI
        // thread's message queue.
        if (!Md5Utils.isEmpty(pageTitle)) {
            (findViewById(ResourceIds.ViewIds.mDetailTitleBar) as CommonTitleBarWithoutVoiceBtn).post {
                (findViewById(ResourceIds.ViewIds.mDetailTitleBar) as CommonTitleBarWithoutVoiceBtn).setTitle(pageTitle)
            }
        }
    }

    override fun setShareInfo(title: String?, pageUrl: String?, description: String?, imageUrl: String?) {
        // Nulls become empty strings, so no shareData field is ever null.
        shareData.title = title ?: ""
        shareData.description = description ?: ""
        shareData.imageUrl = imageUrl ?: ""
        shareData.pageUrl = pageUrl ?: ""

        val shareButton = (findViewById(ResourceIds.ViewIds.mDetailTitleBar) as CommonTitleBarWithoutVoiceBtn)
                .findViewById(ResourceIds.ViewIds.rightBtn) as ImageButton
        // Posted so the visibility change runs on the UI thread; this is the only place the share
        // button is made visible.
        shareButton.post {
            ((findViewById(ResourceIds.ViewIds.mDetailTitleBar) as CommonTitleBarWithoutVoiceBtn)
                    .findViewById(ResourceIds.ViewIds.rightBtn) as ImageButton).visibility = View.VISIBLE
            shareButton.requestLayout()
        }
    }

    override fun onResume() {
        super.onResume()
        (findViewById(ResourceIds.ViewIds.mDetailWebView) as DetailWebView).onResume()
    }

    override fun onPause() {
        super.onPause()
        (findViewById(ResourceIds.ViewIds.mDetailWebView) as DetailWebView).onPause()
    }

    override fun onDestroy() {
        // The web view is stopped, blanked and destroyed, and the bridge released, all before
        // super.onDestroy.
        destroyWebView()
        resetProgressBar()
        mBrowserInterface.onDestroy()
        super.onDestroy()
    }

    private fun resetProgressBar() {
        try {
            (findViewById(ResourceIds.ViewIds.loadingProgressBar) as ProgressBar).clearAnimation()
            // stateListAnimator exists only from Lollipop (API 21), hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                (findViewById(ResourceIds.ViewIds.loadingProgressBar) as ProgressBar).stateListAnimator?.jumpToCurrentState()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun destroyWebView() {
        // Loading about:blank clears the page before destroy. Any exception during teardown is
        // printed and ignored.
        try {
            (findViewById(ResourceIds.ViewIds.mDetailWebView) as DetailWebView).stopLoading()
            (findViewById(ResourceIds.ViewIds.mDetailWebView) as DetailWebView).loadUrl("about:blank")
            (findViewById(ResourceIds.ViewIds.mDetailWebView) as DetailWebView).removeAllViews()
            (findViewById(ResourceIds.ViewIds.mDetailWebView) as DetailWebView).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // When hasKeyDown is false, the key-up is consumed without any action.
        if (!hasKeyDown) {
            return true
        }

        // The back key behaves the same as the title bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBackInWebView()) {
                (findViewById(ResourceIds.ViewIds.mDetailWebView) as DetailWebView).goBack()
            } else {
                quitActivity()
            }
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    // Going back is refused onto the error page or onto a first history entry recorded in urlHistory
    private fun canGoBackInWebView(): Boolean {
        var flag = false
        var canGoBack = false
        val webView: WebView = findViewById(ResourceIds.ViewIds.mDetailWebView) as WebView?
                ?: return flag
        // Going back is refused when the WebView has no back entry or is currently showing the
        // error page.
        if (!webView.canGoBack() || "file:///android_asset/error.html" == webView.url) {
            return false
        }
        val history = webView.copyBackForwardList()
        // A history with one entry or none gives false.
        flag = if (history == null || history.size <= 1) {
            false
        } else {
            try {
                val indexItem = history.getItemAtIndex(0)
                val backItem = history.getItemAtIndex(history.currentIndex - 1)
                // For example, at currentIndex 1 with entry 0's URL found in urlHistory the result
                // is false, and it is also false when the previous entry is the error page. At
                // index 3 with a normal previous page it is true.
                if ((history.currentIndex != 1 || indexItem == null || !urlHistory.contains(indexItem.url)) && (backItem == null || "file:///android_asset/error.html" != backItem.url)) {
                    canGoBack = true
                }
                canGoBack
            } catch (e: Exception) {
                // Any failure while reading history counts as unable to go back.
                e.printStackTrace()
                false
            }
        }
        return flag
    }
}
