package com.tencent.dreamreader.components.BaseDataModule

/**
 * Looks up the data manager kept for a page key in the shared GlobalDataManager.
 */
class GlobalDataManagerPoolImpl {
    fun get(page: String?): AbsDataManager<*, *>? = GlobalDataManager.getInstance().getDataModule(page)
}
