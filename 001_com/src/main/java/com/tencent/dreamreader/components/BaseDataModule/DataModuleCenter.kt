package com.tencent.dreamreader.components.BaseDataModule

/**
 * Holds the one pool through which pages find the data managers kept for other pages.
 */
object DataModuleCenter {
    @get:JvmName("lazyManager")
    private val manager by lazy { GlobalDataManagerPoolInstance() }

    @JvmStatic
    fun getManager(): GlobalDataManagerPoolImpl = manager
}
