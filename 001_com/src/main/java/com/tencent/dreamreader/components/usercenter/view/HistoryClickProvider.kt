/*
 * Returns the same shared HistoryClickListener object on every invoke instead of building a new
 * one.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.view.View

internal object HistoryClickProvider : Function0<View.OnClickListener> {
    override fun invoke(): View.OnClickListener {
        return HistoryClickListener
    }
}
