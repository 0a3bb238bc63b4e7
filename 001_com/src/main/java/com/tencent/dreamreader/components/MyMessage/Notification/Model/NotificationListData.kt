/*
 * Carries one page of notification items plus the counters pn, cnt and total, from which the
 * presenter decides whether more pages remain.
 */
package com.tencent.dreamreader.components.MyMessage.Notification.Model

import java.io.Serializable

data class NotificationListData(
        val items: List<NotificationItem>,
        val pn: Int,
        val cnt: Int,
        val total: Int
) : Serializable {
    companion object {
        const val serialVersionUID: Long = -8056224441381698723L
    }
}
