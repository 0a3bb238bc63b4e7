/*
 * Extends the base page params with a launch source string and a start timestamp taken from the
 * bundle. It also derives the elapsed time in seconds.
 */
package com.tencent.dreamreader.components.DetailPages.NewsDetailPage.DataModule

import android.os.Bundle
import com.tencent.dreamreader.components.BaseDataModule.BasePageParams

class DetailParams(bundle: Bundle? = null) : BasePageParams(bundle) {

    var schemaFrom: String = ""
    var startTime: Long = 0
    var duration: Float = 0f

    init {
        bundle?.let {

            if (it.containsKey("key_schema_from")) {
                schemaFrom = it.getString("key_schema_from")
            }

            if (it.containsKey("key_start_time")) {
                startTime = it.getLong("key_start_time")
            }
        }
    }

    /**
     * Gives the seconds since startTime: a startTime 1500 ms ago yields 1.5. If startTime stays 0,
     * the result is the time since the epoch.
     */
    fun calcDuration() {
        duration = (System.currentTimeMillis() - startTime).toFloat() / 1000
    }
}
