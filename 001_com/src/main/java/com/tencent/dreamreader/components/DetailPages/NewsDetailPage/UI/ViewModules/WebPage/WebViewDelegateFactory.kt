/*
 * Returns the existing DetailWebView held by the manager's webViewDelegate rather than
 * constructing a new one on each call.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage

import com.tencent.dreamreader.components.webview.DetailWebView

/**
 * 获取详情页中的DetailWebView
 */
internal class WebViewDelegateFactory(private val manager: WebPageViewManager) : () -> DetailWebView {
    override fun invoke(): DetailWebView = manager.webViewDelegate.webView
}
