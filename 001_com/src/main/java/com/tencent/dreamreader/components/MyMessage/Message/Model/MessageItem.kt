/*
 * Holds one message record; every field is a string and defaults to empty when the constructor is
 * called without it, so Kotlin callers can omit any field.
 */
package com.tencent.dreamreader.components.MyMessage.Message.Model

import java.io.Serializable

data class MessageItem(val msg_id: String = "",
                val text: String = "",
                val from: String = "",
                val from_username: String = "",
                val from_avatar: String = "",
                val to: String = "",
                val create_time: String = "",
                val action: String = "",
                val is_read: String = "",
                val target: String = "",
                val target_type: String = "",
                val target_name: String = "",
                val target_icon: String = "",
                var relation_status: String = "0"): Serializable {
    companion object {
        const val serialVersionUID: Long = -8056224441381668782L
    }
}
