/*
 * Top-level response holding optional message list data plus an error number and message, all
 * serializable with their nested types.
 */
package com.tencent.dreamreader.components.MyMessage.Message.Model

import java.io.Serializable

data class MessageListModel(val data: MessageListData?,
                     val errno: Int,
                     val errmsg: String): Serializable {
        companion object {
                const val serialVersionUID: Long = -8056224441381664582L
        }
}
