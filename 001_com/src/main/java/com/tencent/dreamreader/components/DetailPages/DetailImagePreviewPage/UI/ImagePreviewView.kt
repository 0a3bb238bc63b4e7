/*
 * Supplies the presenter with a context, the layout holding the index label and save button, and
 * the current zoom state.
 */
package com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI

import com.tencent.dreamreader.components.DetailPages.DetailImagePreviewPage.UI.view.ImageDescLayout
import com.tencent.dreamreader.components.page.ContextProvider

/**
 * View that hosts the image preview page.
 */
interface ImagePreviewView : ContextProvider {
    fun getDescLayout(): ImageDescLayout
    fun isCurrentImageScaled(): Boolean
}
