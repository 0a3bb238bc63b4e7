/*
 * Holds one follower's id, name, icon URL, display text and article id. Its relation status is a
 * mutable string that defaults to "0", and the whole item is serializable.
 */
package com.tencent.dreamreader.components.MyFollowFans.Fans.Model

import java.io.Serializable

data class FansItem(val user_id: String = "",
                    val user_name: String = "",
                    val user_icon: String = "",
                    var relation_status: String = "0",
                    val show_text: String = "",
                    val article_id: String = ""): Serializable{
    companion object {
        const val serialVersionUID = -8056224441381668782L
    }
}
