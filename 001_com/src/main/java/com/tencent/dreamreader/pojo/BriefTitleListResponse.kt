/*
 * Serializable response holding an error code, a message and a list of brief titles that is empty
 * by default.
 */
package com.tencent.dreamreader.pojo

import java.io.Serializable

class BriefTitleListResponse : Serializable {

    var errno: String = ""
    var errmsg: String = ""
    var data: ArrayList<BriefTitle> = arrayListOf()

    companion object {
        const val serialVersionUID: Long = 2463884161008268516
    }

}
