/*
 * Serializable list item holding a channel id, name and description, with extra fields defaulting
 * to empty strings or "0"; toString joins id and name.
 */
package com.tencent.dreamreader.pojo

import java.io.Serializable

/**
 * 列表中的item
 */
class ChannelItem(var chid: String, var name: String, var desc: String = ""): Serializable {
    companion object {
        const val serialVersionUID: Long = 246957328579378516L
    }

    constructor() : this("", "")

    var icon = ""
    var listen_num = ""
    var like = "0"
    var hasInitItems = false
    override fun toString(): String {
        return "$chid $name"
    }
}
