/*
 * Loads the play-page tab configuration and hands it to the callback given to each loader.
 * loadConfig answers straight from the cache when that cache reports a valid model, and otherwise
 * posts "v1/playpage/config". The cache lives in the companion object, so every loader and
 * refreshConfig share it. refreshConfig only fills the cache and reports to nobody.
 */
package com.tencent.dreamreader.components.RecordSelection.data

import com.tencent.dreamreader.modules.network.RequestFactory
import com.tencent.dreamreader.modules.network.process.CompleteCallback

class RecordSelectionConfigLoader (
        private val callback: CompleteCallback<RecordSelectionTabModel>
): CompleteCallback<RecordSelectionTabModel> {
    companion object {
        /**
         * Created lazily on first use and shared by all instances.
         */
        private val cache by lazy { RecordSelectionDataCache() }
        
        fun refreshConfig() {
            RequestFactory.post("v1/playpage/config")
                    .parseAs(RecordSelectionTabModel::class.java)
                    .setCallback {
                        setOnSuccess {
                            if (it != null) {
                                cache.setCache(it)
                            }
                        }
                    }.execute()
        }
    }

    override fun onComplete(data: RecordSelectionTabModel?) {
        // The callback is answered before caching, and a null model is passed on without touching
        // the cache.
        callback.onComplete(data)
        cache.let {
            if (data != null) {
                it.setCache(data)
            }
        }
    }

    fun loadConfig() {
        // Both checks are needed: the cache may report validity and still return no model.
        if (cache.hasValidCache() && cache.getCachedModel() != null) {
            callback.onComplete(cache.getCachedModel())
            return
        }

        RequestFactory.post("v1/playpage/config")
                .parseAs(RecordSelectionTabModel::class.java)
                .setCacheEnabled(true)
                .setCallback {
                    setOnSuccess { this@RecordSelectionConfigLoader.onComplete(it) }
                    // Failure goes through onComplete with no model, so the callback is still
                    // answered.
                    setOnFailure { this@RecordSelectionConfigLoader.onComplete() }
                }.execute()
    }
}
