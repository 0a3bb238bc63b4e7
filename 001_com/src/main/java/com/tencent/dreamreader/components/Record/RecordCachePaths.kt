package com.tencent.dreamreader.components.Record

import com.tencent.storage.FilePaths

object RecordCachePaths {
    /**
     * Built by plain concatenation, so any separator after rootDir must come from rootDir itself.
     * Both paths share the OriginalCache folder.
     */
    val originalCachePath = FilePaths.rootDir + "OriginalCache/original_cache_temp"

    val followCachePath = FilePaths.rootDir + "OriginalCache/follow_cache_temp"

    /** Draft of an original recording. */
    fun draftPath() = originalCachePath

    /** Draft of a reading of an article. */
    fun recordPath() = followCachePath
}
