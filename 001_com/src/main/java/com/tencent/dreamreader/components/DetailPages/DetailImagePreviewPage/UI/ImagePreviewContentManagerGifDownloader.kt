package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI

import com.tencent.dreamreader.modules.image.utils.ImageGifDownloader

/**
 * Reads o.hostView when invoked, so hostView must already be set.
 */
internal class ImagePreviewContentManagerGifDownloader(private val o: ImagePreviewContentManager)
    : () -> ImageGifDownloader {
    override fun invoke(): ImageGifDownloader {
        return ImageGifDownloader(o.hostView.context)
    }
}
