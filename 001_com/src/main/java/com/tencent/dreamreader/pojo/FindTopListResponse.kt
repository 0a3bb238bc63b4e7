/*
 * Serializable top-list response with an error code, a message and a data object that defaults to
 * empty.
 */
package com.tencent.dreamreader.pojo

import java.io.Serializable

class FindTopListResponse : Serializable {

    var errno: String = ""
    var errmsg: String = ""
    var data: FindTopListResponseData = FindTopListResponseData()

    companion object {
        const val serialVersionUID: Long = 2463884161008268516
    }
}
