package com.tencent.dreamreader

import com.tencent.storage.FilePaths

/**
 * First step of ApplicationProxy.initModules: sets up the storage paths (FilePaths) that the
 * log, cache, download and record modules read. Otherwise only ExternalStorageReceiver sets them,
 * when the external storage changes.
 */
object ResourceInitializer {
    fun init() {
        FilePaths.init()
    }
}
