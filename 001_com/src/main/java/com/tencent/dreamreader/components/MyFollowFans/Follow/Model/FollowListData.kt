/*
 * Holds one page of items plus the pn, cnt and total counters that the presenter uses to decide
 * whether more pages remain.
 */
package com.tencent.dreamreader.components.MyFollowFans.Follow.Model

import java.io.Serializable

data class FollowListData(
        val items: List<FollowItem>?,
        val pn: Int = 0,
        val cnt: Int = 0,
        val total: Int = 0
) : Serializable {
    companion object {
        const val serialVersionUID = -8056224441381668723L
    }
}
