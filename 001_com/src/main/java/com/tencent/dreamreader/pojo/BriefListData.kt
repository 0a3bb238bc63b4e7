/*
 * Serializable holder of a brief's article list, which is empty rather than null by default.
 */
package com.tencent.dreamreader.pojo

import java.io.Serializable

class BriefListData : Serializable {

    var article_list: ArrayList<Item> = arrayListOf()

    companion object {
        const val serialVersionUID: Long = 1
    }
}
