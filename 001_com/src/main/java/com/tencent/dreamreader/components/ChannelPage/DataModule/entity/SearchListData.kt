/*
 * Serializable search-list response holding an error code, a message and a payload; only an errno
 * of zero counts as valid.
 */
package com.tencent.dreamreader.components.ChannelPage.DataModule.entity

import java.io.Serializable

class SearchListData : Serializable {
    var errno: Int = 0
    var errmsg: String? = ""
    var data: SearchListItems? = null

    companion object {
        const val serialVersionUID: Long = -3384570991121789100L
    }

    fun valid(): Boolean {
        return errno == 0
    }
}
