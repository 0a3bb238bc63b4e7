/*
 * Stateless singleton factory; each call returns a brand-new NewsDetailVideoController built with
 * no arguments.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video

/**
 * 阅读页视频控制器
 */
internal object NewsDetailVideoControllerFactory : () -> NewsDetailVideoController {
    override fun invoke(): NewsDetailVideoController = NewsDetailVideoController()
}
