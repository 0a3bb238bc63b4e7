/*
 * Wraps one page of message items with its paging counts; items is nullable, so callers must
 * handle a missing list.
 */
package com.tencent.dreamreader.components.MyMessage.Message.Model

import java.io.Serializable

data class MessageListData(val items: List<MessageItem>?,
                    val pn: Int = 0,
                    val cnt: Int = 0,
                    val total: Int = 0): Serializable {
        companion object {
                const val serialVersionUID: Long = -8056224441381668723L
        }
}
