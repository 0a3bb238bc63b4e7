package com.tencent.dreamreader.components.RecordSelection.data

import com.tencent.common.util.io.IOConstants
import com.tencent.dreamreader.modules.network.process.FileDataCache

/**
 * Stores RecordSelectionTabModel as files under IOConstants.CACHE_HOME_PATH.
 */
class RecordSelectionDataCache:FileDataCache<RecordSelectionTabModel>(IOConstants.CACHE_HOME_PATH,"list_to_record","RecordSelectDataCache"){

    /**
     * Written to the cache file in the background, as saveCache does.
     */
    fun setCache(model: RecordSelectionTabModel) = saveCache(model)

    fun hasValidCache(): Boolean = hasCacheFile()

    fun getCachedModel(): RecordSelectionTabModel? = getCacheContent()
}
