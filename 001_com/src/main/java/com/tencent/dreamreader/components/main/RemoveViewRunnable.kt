/*
 * Detaches a layout from its parent ViewGroup when run. With no parent nothing happens, and any
 * exception is only printed.
 */
package com.tencent.dreamreader.components.main

import android.view.ViewGroup
import android.widget.LinearLayout

internal class RemoveViewRunnable(private val layout: LinearLayout) : Runnable {
    override fun run() {
        try {
            (layout.parent as? ViewGroup)?.removeView(layout)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
