package com.tencent.dreamreader.modules.login.QQ

// Lazy initializer that supplies the shared login manager instance.
internal object WtLoginMgrProvider : () -> WtLoginMgr {
    /**
     * Nothing is cached here; every invoke repeats the getInstance lookup.
     */
    override fun invoke(): WtLoginMgr = WtLoginMgr.getInstance()
}
