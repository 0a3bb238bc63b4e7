/*
 * A BaseFragment with no layout resource (-1) and an intent handler that does nothing; whenever
 * its view is destroyed it empties its view cache.
 */
package com.tencent.dreamreader.framework.fragment

import android.content.Intent
import android.view.View
import com.tencent.dreamreader.log.LogUploader

open class CachedFragment : BaseFragment() {

    private var cachedViews: HashMap<Int, View?>? = null

    override fun getLayoutResId() = -1

    override fun handleIntent(intent: Intent) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Logs which page this fragment is being shown as.
     */
    fun logFragment(name: String) {
        LogUploader.logDebug("CachedFragment", name)
    }

    fun clearViewCache() {
        cachedViews?.clear()
    }
}
