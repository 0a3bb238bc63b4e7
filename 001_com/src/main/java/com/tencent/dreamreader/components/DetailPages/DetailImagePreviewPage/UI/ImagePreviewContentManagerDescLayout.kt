/*
 * Function object that returns the description layout held by the manager's host view each time it
 * is invoked.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI

import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view.ImageDescLayout

internal class ImagePreviewContentManagerDescLayout(private val o: ImagePreviewContentManager)
    : () -> ImageDescLayout {
    override fun invoke(): ImageDescLayout {
        return o.hostView.descLayout
    }
}
