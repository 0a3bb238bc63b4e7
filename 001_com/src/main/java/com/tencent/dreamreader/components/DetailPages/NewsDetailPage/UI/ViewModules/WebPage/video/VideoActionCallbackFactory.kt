/*
 * Supplies the host view's context cast to IVideoActionCallback; the cast throws if that context
 * does not implement it.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI.ViewModules.WebPage.video

/**
 * 视频回调接口
 */
internal class VideoActionCallbackFactory(private val videoImpl: DetailVideoImpl) : () -> IVideoActionCallback {
    override fun invoke(): IVideoActionCallback = videoImpl.hostView.context as IVideoActionCallback
}
