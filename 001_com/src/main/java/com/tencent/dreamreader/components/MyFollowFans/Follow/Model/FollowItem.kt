/*
 * Holds one followed user. relation_status is a var that defaults to "0", and the fixed
 * serialVersionUID lets stored copies deserialize after compatible changes.
 */
package com.tencent.dreamreader.components.MyFollowFans.Follow.Model

import java.io.Serializable

data class FollowItem(
        val user_id: String = "",
        val user_name: String = "",
        val user_icon: String = "",
        var relation_status: String = "0",
        val show_text: String = "",
        val article_id: String = ""
) : Serializable {
    companion object {
        const val serialVersionUID = -8056224441381668782L
    }
}
