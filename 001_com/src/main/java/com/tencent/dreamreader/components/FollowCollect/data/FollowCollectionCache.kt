/*
 * Binds FileDataCache to FollowCollectionReturnData, passing the cache home path, the name
 * follow_collection and a tag string.
 */
package com.tencent.dreamreader.components.FollowCollect.data

import com.tencent.dreamreader.modules.network.process.FileDataCache
import com.tencent.common.util.io.IOConstants

class FollowCollectionCache : FileDataCache<FollowCollectionReturnData>(IOConstants.CACHE_HOME_PATH, "follow_collection", "FollowCollection#saveContent") {
}
