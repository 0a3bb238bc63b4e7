/*
 * Caches the follow page response on disk under the home cache path as "home_follow".
 */
package com.tencent.dreamreader.components.Follow.data

import com.tencent.common.util.io.IOConstants
import com.tencent.dreamreader.modules.network.process.FileDataCache

class FollowPageDataCache : FileDataCache<FollowPageData>(IOConstants.CACHE_HOME_PATH, "home_follow", "FollowCache#saveContent"){
}
