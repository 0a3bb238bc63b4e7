package com.tencent.dreamreader.modules.login.QQ

import com.tencent.dreamreader.components.login.module.cache.QQLoginHelper

// Lazy initializer that creates the login listener bound to the given helper.
internal class WtLoginListenerInitializer(private val helper: QQLoginHelper) : () -> WtLoginListener {
    /**
     * Each call builds a new listener holding the helper given at construction.
     */
    override fun invoke(): WtLoginListener = WtLoginListener(helper)
}
