/*
 * A serializable follow bar entry whose fields are all nullable strings. Its red-dot flag is
 * stored as a string.
 */
package com.tencent.dreamreader.components.Follow.View.followsbar

import java.io.Serializable

data class FollowBarItemModel(var user_id: String?,
                              var user_name: String?,
                              var user_icon: String?,
                              var relation_status: String?,
                              var show_text: String?,
                              var article_id: String?,
                              var user_type: String?,
                              var has_newest_product: String?) : Serializable {
    /**
     * Only the exact string "1" counts; null or any other value, such as "true", gives false.
     */
    fun hasRedDot(): Boolean = has_newest_product == "1"
    fun resetRedDot() { has_newest_product = "0" }
}
