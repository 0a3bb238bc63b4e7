/*
 * Callable factory that creates a new DetailWebLayout on each call, using the context of the
 * manager's host view.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage

import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.DetailWebLayout

/**
 * Detail View生成
 */
internal class DetailViewFactory(private val manager: WebPageViewManager) : () -> DetailWebLayout {
    override fun invoke(): DetailWebLayout = DetailWebLayout(manager.hostView.context)
}
