/*
 * Wraps a list response: nullable page data next to errno and errmsg, of which the presenter reads
 * only data.
 */
package com.tencent.dreamreader.components.MyFollowFans.Follow.Model

import java.io.Serializable

data class FollowListModel(
        val data: FollowListData?,
        val errno: Int,
        val errmsg: String
) : Serializable {
    companion object {
        const val serialVersionUID = -8056224441381664582L
    }
}
