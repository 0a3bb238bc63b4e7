/*
 * Holds one page of channel items, with its page number, and with the count and total kept as
 * strings.
 */
package com.tencent.dreamreader.components.ChannelPage.DataModule.entity

import com.tencent.dreamreader.pojo.Item

import java.io.Serializable

class ChannelListItems(var items: ArrayList<Item>?) : Serializable {
    companion object {
        const val serialVersionUID: Long = 3384570991121789000L
    }

    var pn: Int = 1
    var cnt: String = ""
    var total: String = ""

    val cnt_2: Int
        get() {
        // Parses cnt to an Int. For example, "12" gives 12, while "x" prints the stack trace and
        // gives 0.
        try {
            cnt?.let {
                try {
                    return Integer.parseInt(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
        }
        return 0
    }
}
