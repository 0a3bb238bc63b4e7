/*
 * Position callback: the vertical offset y updates the head view and then the foot view, and both
 * coordinates go on to the dataProvider.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage

/**
 * 把位置变化分发给头部、底部和内容管理器
 */
internal class WebPageViewManagerInitListener(private val manager: WebPageViewManager) : (Int, Int) -> Unit {
    override fun invoke(x: Int, y: Int) {
        manager.updateHeadView(y)
        manager.updateFootView(y)
        manager.dataProvider.onPageChanged(x, y)
    }
}
