package com.tencent.news.utils.file

import com.tencent.news.utils.storage.StoragePaths

/**
 * The name under which the cached files find their folders.
 */
typealias FileConfig = StoragePaths
