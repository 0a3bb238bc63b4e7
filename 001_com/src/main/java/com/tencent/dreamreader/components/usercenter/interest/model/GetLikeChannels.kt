/*
 * Serializable response holding an error code, a message and a list of channel entries, each with
 * a name, like flag, chid and two icons.
 */
package com.tencent.dreamreader.components.usercenter.interest.model

import java.io.Serializable

class GetLikeChannels : Serializable {

    companion object {
        private const val serialVersionUID = 9058224788126750409L
    }

    var errno: Int = 0
    var errmsg: String = ""
    var data: List<LikeChannelItem> = ArrayList()

    fun valid(): Boolean {
        // An empty channel list counts as invalid even when errno is 0.
        return errno == 0 && data.size > 0
    }

    class LikeChannelItem : Serializable {
        var name: String = ""
        var like: Int = 0
        var chid: String = ""
        var icon: String = ""
        var click_icon: String = ""

        fun isLike(): Boolean {
            // Only the value 1 counts as liked, so any other number means not liked.
            return 1 == like
        }
    }
}
