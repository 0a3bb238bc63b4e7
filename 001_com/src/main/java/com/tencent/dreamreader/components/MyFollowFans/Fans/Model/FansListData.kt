/*
 * Wraps one page of follower items with paging counters; items may be null and the counters
 * default to zero.
 */
package com.tencent.dreamreader.components.MyFollowFans.Fans.Model

import java.io.Serializable

data class FansListData(val items: List<FansItem>?, val pn: Int = 0, val cnt: Int = 0, val total: Int = 0): Serializable{
    companion object {
        const val serialVersionUID = -8056224441381668723L
    }
}
