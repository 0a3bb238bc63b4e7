/*
 * Exposes methods to the page's JavaScript through @JavascriptInterface. Each one forwards to the
 * WebBrowserView given at construction, so the page can read or set gesture quitting, set the
 * title, set up sharing or show a poster.
 */
package com.tencent.dreamreader.components.DetailPages.WebBrowser.jsbridge

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.tencent.dreamreader.components.DetailPages.WebBrowser.WebBrowserView
import com.tencent.dreamreader.components.Share.poster.SharePosterHelper
import com.tencent.dreamreader.components.webview.jsapi.JsApiBridge

class JsBridge(private val jsAction: WebBrowserView, webView: WebView) : JsApiBridge(webView) {
    @JavascriptInterface
    fun getGestureQuit(): Boolean = jsAction.isSlideDisabled()
    @JavascriptInterface
    fun setGestureQuit(quit: Boolean) {
        jsAction.setSlideDisabled(quit)
    }
    @JavascriptInterface
    fun setTitle(title: String) {
        jsAction.setPageTitle(title)
    }

    @JavascriptInterface
    fun showShareBtn(shareTitle: String = "", shareDesc: String = "", shareImage: String = "", shareUrl: String = "") {
        jsAction.setShareInfo(shareTitle, shareUrl, shareDesc, shareImage)
    }

    @JavascriptInterface
    fun sharePoster(posterPath: String?) {
        // Does nothing if the web view, its context or the poster path is null.
        webView?.context?.let { ctx ->
            posterPath?.let {
                SharePosterHelper.instance.showPoster(ctx, it)
            }
        }
    }
}
