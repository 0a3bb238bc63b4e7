/*
 * Wraps a notification-list response whose data may be null; NotificationPresent reads only data,
 * never errno or errmsg.
 */
package com.tencent.dreamreader.components.MyMessage.Notification.Model

import java.io.Serializable

data class NotificationListModel(
        val data: NotificationListData?,
        val errno: Int,
        val errmsg: String
) : Serializable {
    companion object {
        const val serialVersionUID: Long = -8056224441381888723L
    }
}
