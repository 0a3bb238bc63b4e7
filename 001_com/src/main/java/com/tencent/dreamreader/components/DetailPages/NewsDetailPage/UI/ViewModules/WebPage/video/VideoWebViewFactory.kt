/*
 * Returns the web view already owned by the manager's webPage, so video code shares it instead of
 * creating one.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video

import com.tencent.dreamreader.components.webview.DetailWebView

/**
 * Video in Web
 */
internal class VideoWebViewFactory(private val videoImpl: DetailVideoImpl) : () -> DetailWebView {
    override fun invoke(): DetailWebView = videoImpl.manager.webPage.getWebView()
}
