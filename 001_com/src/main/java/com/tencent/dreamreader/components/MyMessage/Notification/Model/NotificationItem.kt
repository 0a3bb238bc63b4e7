/*
 * Holds one notification record as named string fields, each defaulting to an empty string when
 * not passed, and is Serializable under a fixed version identifier.
 */
package com.tencent.dreamreader.components.MyMessage.Notification.Model

import java.io.Serializable

data class NotificationItem(
        val msg_id: String = "",
        val text: String = "",
        val to: String = "",
        val create_time: String = "",
        val is_read: String = "",
        val link: String = "",
        val action: String = "",
        val target: String = "",
        val target_type: String = "",
        val target_name: String = ""
) : Serializable {
    companion object {
        const val serialVersionUID: Long = -8056224441381418723L
    }
}
