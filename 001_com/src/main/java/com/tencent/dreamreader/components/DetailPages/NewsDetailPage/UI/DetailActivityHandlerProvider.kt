/*
 * Supplies a fresh Handler per call, bound to the calling thread's Looper.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.UI

import android.os.Handler

internal object DetailActivityHandlerProvider : () -> Handler {
    override fun invoke(): Handler {
        return Handler()
    }
}
