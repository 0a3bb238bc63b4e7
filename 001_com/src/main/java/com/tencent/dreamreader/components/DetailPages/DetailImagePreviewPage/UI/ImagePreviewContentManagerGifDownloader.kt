/*
 * Function object that creates a new GifDownloader bound to the host view's context on every
 * invocation.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI

import com.tencent.dreamreader.modules.image.utils.GifDownloader

internal class ImagePreviewContentManagerGifDownloader(private val o: ImagePreviewContentManager)
    : () -> GifDownloader {
    override fun invoke(): GifDownloader {
        return GifDownloader(o.hostView.context)
    }
}
