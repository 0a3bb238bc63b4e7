/*
 * Wraps ShareBuilder in a chainable helper. Each setter hands its value to the builder and returns
 * the same helper, so calls chain, and build() returns the builder's dialog. The constructor is
 * private, so create(context) is the only way to get one.
 */
package com.tencent.dreamreader.components.ShareDialog

import android.content.Context
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData

/**
 * Builds a share dialog for data the caller already has, through ShareBuilder.
 */
class ShareDialogHelper private constructor(context: Context) {

    private val builder = ShareBuilder.create(context)

    companion object {
        fun create(context: Context): ShareDialogHelper = ShareDialogHelper(context)
    }

    fun page(fromPage: String?): ShareDialogHelper {
        builder.setFromPage(fromPage)
        return this
    }

    fun source(shareSource: String?): ShareDialogHelper {
        builder.setShareSource(shareSource)
        return this
    }

    fun shareData(shareData: ShareData): ShareDialogHelper {
        builder.setShareData(shareData)
        return this
    }

    fun onMenuClick(callback: (ShareDialog.ShareMenu) -> Unit): ShareDialogHelper {
        builder.setMenuCallback(callback)
        return this
    }

    fun build(): ShareDialog = builder.build()
}
