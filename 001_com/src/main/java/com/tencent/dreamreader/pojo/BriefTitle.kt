/*
 * Serializable brief title entry with an article id, a hot title and a selected flag that starts
 * false.
 */
package com.tencent.dreamreader.pojo

import java.io.Serializable

class BriefTitle : Serializable {

    var article_id: String = ""
    var hot_title: String = ""
    var selected: Boolean = false

    companion object {
        const val serialVersionUID: Long = 2463884161008268516
    }
}
