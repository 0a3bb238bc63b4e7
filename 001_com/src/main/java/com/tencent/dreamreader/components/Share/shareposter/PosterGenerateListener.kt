/*
 * Declares the callback a poster generator uses to report success (with the updated ShareData) or
 * failure.
 */
package com.tencent.dreamreader.components.Share.shareposter

import com.tencent.dreamreader.components.ShareDialog.entity.ShareData

interface PosterGenerateListener {
    fun onGenerateSuccess(shareData: ShareData?)
    fun onGenerateFailed()
}
