/*
 * Serializable response holding an error number and message, both empty by default.
 */
package com.tencent.dreamreader.pojo

import java.io.Serializable

class FavorSyncResponse : Serializable {
    companion object {
        private val serialVersionUID: Long = -189530778195379268L
    }
    var errno: String = ""
    var errmsg: String = ""
}
