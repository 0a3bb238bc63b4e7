/*
 * Forwards each load progress value to a ProgressListener. The first time progress reaches 100, it
 * fires onComplete once per client instance, before that 100 is reported as progress.
 */
package com.tencent.dreamreader.components.webview.chrome

import android.webkit.ConsoleMessage
import android.webkit.WebView
import com.tencent.dreamreader.components.webview.jsbridge.JsBridgeChromeClient

class ProgressChromeClient(private val callback:ProgressListener): JsBridgeChromeClient(callback) {

    private var finished = false
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (newProgress >= 100 && !finished) {
            finished = true
            callback.onComplete()
        }
        callback.onProgress(newProgress)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        return super.onConsoleMessage(consoleMessage)
    }
}
