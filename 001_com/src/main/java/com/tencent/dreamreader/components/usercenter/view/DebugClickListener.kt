/*
 * Click handler that ignores the tapped view and resets the shared DebugImpl instance.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.view.View
import com.tencent.dreamreader.debug.DebugImpl

/**
 * debug 重置
 */
internal object DebugClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        DebugImpl.instance.reset()
    }
}
