/*
 * Function object whose invocation only asks the content manager to refresh its pages.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI

internal class ImagePreviewContentManagerOnDataReady(private val o: ImagePreviewContentManager)
    : () -> Unit {
    override fun invoke() {
        o.refreshPages()
    }
}
