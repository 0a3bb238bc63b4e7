/*
 * Builds a new DetailWebHeadLayout from the host view's context and the manager's detailManager,
 * and binds it to the manager's dataProvider before returning it, ready to use.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage

import com.tencent.dreamreader.components.DetailPages.NewsDetailPage.view.DetailWebHeadLayout

/**
 * Head View生成
 */
internal class HeadViewFactory(private val manager: WebPageViewManager) : () -> DetailWebHeadLayout {
    override fun invoke(): DetailWebHeadLayout {
        val view = DetailWebHeadLayout(manager.hostView.context, manager.detailManager)
        view.setContentManager(manager.dataProvider)
        return view
    }
}
