/*
 * Serializable search payload holding a nullable article list, a count, a page number starting at
 * 1, and a word list.
 */
package com.tencent.dreamreader.components.ChannelPage.DataModule.entity

import com.tencent.dreamreader.pojo.Item

import java.io.Serializable

class SearchListItems(var article_list: ArrayList<Item>?) : Serializable {
    var cnt: Int = 0
    var pn: Int = 1
    var word_list: ArrayList<String>? = ArrayList()

    companion object {
        const val serialVersionUID: Long = 1233570991121789000L
    }
}
