/*
 * Specializes FileDataCache for DiscoverModel, passing the home cache path plus two fixed name
 * strings.
 */
package com.tencent.dreamreader.components.Discover.data

import com.tencent.common.util.io.IOConstants
import com.tencent.dreamreader.modules.network.process.FileDataCache

class DiscoverHomeCache : FileDataCache<DiscoverModel>(IOConstants.CACHE_HOME_PATH, "home_find", "DiscoverCache#saveCount")
