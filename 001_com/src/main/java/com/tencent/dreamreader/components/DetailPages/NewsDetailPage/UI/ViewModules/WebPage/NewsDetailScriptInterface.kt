/*
 * Bridges page scripts in a WebView to a DetailWebCallback: each @JavascriptInterface method
 * forwards its arguments to the callback method of matching purpose, except getProductType, which
 * answers from ManufacturerUtil. The init assert only runs with JVM assertions enabled, and a null
 * callback makes every forwarding method do nothing.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.tencent.dreamreader.components.webview.jsapi.JsApiBridge
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.platform.ManufacturerUtil
import com.tencent.news.utils.view.ClickThrottleUtils
import org.json.JSONException

class NewsDetailScriptInterface(private val callback: DetailWebCallback?,
                                webView: WebView) : JsApiBridge(webView) {
    init {
        assert(callback != null)
    }

    @JavascriptInterface
    fun startPlaySpeech() {
        callback?.startPlaySpeech()
    }

    @JavascriptInterface
    fun pausePlaySpeech() {
        callback?.pausePlaySpeech()
    }

    @JavascriptInterface
    fun getProductType(): String =
        ManufacturerUtil.getProductType()

    @JavascriptInterface
    fun zoomImage(url: String, imgIndex: String) {
        // Taps that ClickThrottleUtils reports as rapid repeats are dropped, and the bundled
        // default_img.png placeholder is never zoomed.
        if (ClickThrottleUtils.isRapidRepeat()) {
            return
        }
        if ("file:///android_asset/default_img.png" != url)
            callback?.showZoomedImage(url, imgIndex)
    }

    @JavascriptInterface
    fun showFloatVideoPlay(jsonString: String) {
        callback?.showFloatVideo(jsonString)
    }


    @JavascriptInterface
    fun gifNeedsPrepare(imgIndex: String, url: String, id: String) {
        callback?.prepareGifImage(imgIndex, url, id)
    }

    @JavascriptInterface
    fun doShowFloatGifPlayer(jsonStr: String) {
        callback?.showFloatGifPlayer(jsonStr)
    }

    @JavascriptInterface
    fun doHideGifPlayerByUrl(url: String?) {
        callback?.hideGifPlayer(url)
    }

    @JavascriptInterface
    fun setWebViewContentHeight(height: Int) {
        // JavascriptInterface methods run on a WebView background thread, so the height is posted
        // through Application.getInstance() instead of applied directly.
        Application.getInstance().post(Runnable { callback?.setContentHeight(height) })
    }

    @JavascriptInterface
    fun onScriptLoad() {
        callback?.onScriptLoad()
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun updateVideoPosition(jsonString: String) {
        callback?.updateVideoPosition(jsonString)
    }
}
