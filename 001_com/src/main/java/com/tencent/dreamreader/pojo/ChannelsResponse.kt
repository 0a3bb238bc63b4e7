/*
 * Serializable channel response holding error fields, a version string, a text md5 and nested
 * channel lists; toString prints version, errno and both lists.
 */
package com.tencent.dreamreader.pojo

import com.tencent.news.utils.logging.AppLogger
import java.io.Serializable

/**
 * 频道数据
 */
class ChannelsResponse : Serializable {

    var errno: String = ""
    var errmsg: String = ""
    var data: ChannelsResponseData = ChannelsResponseData()

    override fun toString(): String {
        return "version=" + version + " errno=" + errno + " items_listen=" + data.items_listen + " items_record=" + data.items_record
    }

    var version: String = "0"
    var textMd5: String = ""

    // 只有 tab_excellent 返回 items_listen，其他 tabId 返回空列表
    fun getChannelList(tabId: String): ArrayList<ChannelItem> {
        // For "tab_excellent" this returns the items_listen list object itself, so caller edits
        // change data; any other tabId is logged and gets a new empty list, and items_record is
        // never returned here.
        var list = if (tabId == "tab_excellent") {
            data.items_listen
        } else {
            AppLogger.getInstance().log("getChannelList error, tabId=$tabId")
            arrayListOf()
        }
        return list
    }

    companion object {
        const val serialVersionUID: Long = 2463884161008268516
    }
}
