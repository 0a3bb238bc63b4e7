/*
 * Holds a process-wide lazy singleton that stores a comma-separated list of allowed gray buckets
 * and reads the current bucket from shared preferences.
 */
package com.tencent.dreamreader.debug

import com.tencent.dreamreader.SharePreference.CommonPrefs

class BucketMgr private constructor() {

    /**
     * 允许访问的灰度桶
     */
    private val buckets = ArrayList<String>()

    /**
     * 设置允许访问的灰度桶
     * @param bucketList 逗号分隔多个桶值
     */
    fun setBuckets(bucketList: String?) {
        bucketList.let {
            if (it != null && it.isNotEmpty()) {
                // A null or empty string leaves the previous list untouched; otherwise the list is
                // replaced, and "a,b" splits into "a" and "b" without trimming spaces.
                buckets.clear()
                buckets.addAll(it.split(","))
            }
        }
    }

    fun getCurrentBucket(): String {
        var current = ""
        // Returns the stored value, or "" when the preference yields null.
        CommonPrefs.getString("sp_curr_bucket", "").let {
            if (it != null) {
                current = it
            }
        }
        return current
    }

    companion object {
        private val mInstance: BucketMgr by lazy { BucketMgr() }
        val instance: BucketMgr
            get() = mInstance
    }
}
