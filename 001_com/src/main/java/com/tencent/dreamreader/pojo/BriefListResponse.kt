/*
 * Serializable brief list response with errno, errmsg, article data and a text md5; all have
 * non-null defaults.
 */
package com.tencent.dreamreader.pojo

import java.io.Serializable

class BriefListResponse : Serializable {

    var errno: String = ""
    var errmsg: String = ""
    var data: BriefListData = BriefListData()
    var textMd5: String = ""

    companion object {
        const val serialVersionUID: Long = 2463884161008268516
    }
}
