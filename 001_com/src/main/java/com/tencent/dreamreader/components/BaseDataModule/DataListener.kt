/*
 * Callbacks for the start, success and failure of a data load.
 */
package com.tencent.dreamreader.components.BaseDataModule

interface DataListener {

    fun onDataStart()

    fun onDataLoaded(item: Any?)

    fun onDataError(errmsg: String?)
}
