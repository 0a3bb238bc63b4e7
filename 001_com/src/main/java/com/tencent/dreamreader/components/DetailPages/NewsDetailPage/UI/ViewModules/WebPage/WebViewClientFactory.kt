/*
 * Creates a new DetailWebViewClient from the manager's webContext, its detailManager's
 * webDataSource and the manager itself; the data source is null when detailManager is null.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage

import com.tencent.dreamreader.components.webview.webviewclient.DetailWebViewClient

/**
 * 生成WebViewClient
 */
internal class WebViewClientFactory(private val manager: WebPageViewManager) : () -> DetailWebViewClient {
    override fun invoke(): DetailWebViewClient = DetailWebViewClient(manager.webContext, manager.detailManager?.webDataSource, manager)

}
