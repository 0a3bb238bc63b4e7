/*
 * Builds a GlobalPlayViewMgr and adds it to RandomListenManager's listener before returning it.
 */
package com.tencent.dreamreader.components.RandomListen.viewpool

import com.tencent.dreamreader.components.RandomListen.RandomListenManager

object GlobalPlayViewMgrInstanceProvider : () -> GlobalPlayViewMgr {

    override fun invoke(): GlobalPlayViewMgr {
        // Each invoke creates a new manager and adds it again, so every call adds a separate
        // manager to the listener.
        return GlobalPlayViewMgr().also {
            RandomListenManager.getListener().addListener(it)
        }
    }
}
