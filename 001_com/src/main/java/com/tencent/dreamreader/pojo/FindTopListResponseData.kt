/*
 * Serializable top-list data; cnt is stored on its own and is not computed from article_list.
 */
package com.tencent.dreamreader.pojo

import java.io.Serializable

class FindTopListResponseData : Serializable {

    var cnt: Int = 0
    var article_list: ArrayList<Item> = arrayListOf()

    companion object {
        const val serialVersionUID: Long = 1
    }

}
