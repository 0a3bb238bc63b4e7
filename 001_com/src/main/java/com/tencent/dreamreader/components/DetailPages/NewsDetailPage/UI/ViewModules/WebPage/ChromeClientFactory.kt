/*
 * Callable factory that builds a new DetailWebChromeClient on each invocation, passing along the
 * WebPageViewManager it was constructed with.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage

import com.tencent.dreamreader.components.webview.chromeclient.DetailWebChromeClient

/**
 * 生成WebChromeClient
 */
internal class ChromeClientFactory(private val manager: WebPageViewManager) : () -> DetailWebChromeClient {
    override fun invoke(): DetailWebChromeClient = DetailWebChromeClient(manager)
}
