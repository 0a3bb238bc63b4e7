/*
 * Builds a new MessageClickListener on each invoke and hands it this provider, so the listener can
 * reach the layout.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.view.View

internal class MessageClickProvider(val layout: UserCenterLayout) : Function0<View.OnClickListener> {
    override fun invoke(): View.OnClickListener {
        return MessageClickListener(this)
    }
}
