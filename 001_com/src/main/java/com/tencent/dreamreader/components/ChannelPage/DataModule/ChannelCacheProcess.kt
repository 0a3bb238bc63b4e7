/*
 * A FileDataCache of ChannelListData for one cache id, rooted at IOConstants.CACHE_CHANNEL_PATH
 * and given the fixed string save-cache.
 */
package com.tencent.dreamreader.components.ChannelPage.DataModule

import com.tencent.common.util.io.IOConstants
import com.tencent.dreamreader.components.ChannelPage.DataModule.entity.ChannelListData
import com.tencent.dreamreader.modules.network.process.FileDataCache

class ChannelCacheProcess(cacheId: String): FileDataCache<ChannelListData>(IOConstants.CACHE_CHANNEL_PATH, cacheId, "save-cache")
