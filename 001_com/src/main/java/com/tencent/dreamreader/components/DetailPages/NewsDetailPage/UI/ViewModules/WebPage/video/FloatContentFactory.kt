/*
 * Creates a new SlideFloatVideoContainer on the host view's context, passing 2 as its second
 * constructor argument.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video

/**
 * Content容器View
 */
internal class FloatContentFactory(private val videoImpl: DetailVideoImpl) : () -> SlideFloatVideoContainer {
    override fun invoke(): SlideFloatVideoContainer = SlideFloatVideoContainer(videoImpl.hostView.context, 2)
}
