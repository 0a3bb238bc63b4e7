/*
 * Serializable page of ColumnData whose hasMore compares the string total with pages already
 * loaded; each numeric string is parsed separately, and one that fails to parse counts as 0.
 */
package com.tencent.dreamreader.components.FollowCollect.data

import java.io.Serializable

data class MoreFollowCollectionData(var total: String? = "",
                                    var pn: String? = "",
                                    var cnt: String? = "10",
                                    var list: ArrayList<ColumnData>?) : Serializable {
    /**
     * Example: total "25", pn "2", cnt "10" gives 20 < 25, so true; pn "3" gives 30, so false.
     */
    public fun hasMore(): Boolean {
        var result: Long = 0
        if (total != null) {
            try {
                result = total!!.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        var current: Int = 0
        if (pn != null) {
            var pageNumber: Int = 0
            try {
                pageNumber = pn!!.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            var pageSize: Int = 0
            if (cnt != null) {
                try {
                    pageSize = cnt!!.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // A null pn skips this, leaving current at 0, so any positive total reports more.
            current = pageNumber * pageSize
        }
        // An unparsable or null total stays 0, so the result is then always false.
        return result > current
    }
}
