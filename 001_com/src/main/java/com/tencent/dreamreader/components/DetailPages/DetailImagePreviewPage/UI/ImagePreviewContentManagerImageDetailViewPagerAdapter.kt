/*
 * Function object that builds a fresh ImageDetailViewPagerAdapter from the host view's context
 * each time it is called.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI

internal class ImagePreviewContentManagerImageDetailViewPagerAdapter(private val o: ImagePreviewContentManager)
    : () -> ImageDetailViewPagerAdapter {
    override fun invoke(): ImageDetailViewPagerAdapter {
        return ImageDetailViewPagerAdapter(o.hostView.context)
    }
}
