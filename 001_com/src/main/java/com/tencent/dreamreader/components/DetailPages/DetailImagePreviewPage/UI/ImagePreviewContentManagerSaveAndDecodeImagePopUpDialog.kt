/*
 * Function object that constructs a new save-and-decode image pop-up dialog on the host view's
 * context each time it is invoked.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI

import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view.SaveAndDecodeImagePopUpDialog

internal class ImagePreviewContentManagerSaveAndDecodeImagePopUpDialog(private val o: ImagePreviewContentManager)
    : () -> SaveAndDecodeImagePopUpDialog {
    override fun invoke(): SaveAndDecodeImagePopUpDialog {
        return SaveAndDecodeImagePopUpDialog(o.hostView.context)
    }
}
