/*
 * Holds a parsed channel list response: an error code kept as a string, a message, and the nested
 * ChannelListItems. The items are exposed as a fresh list for list injection, and the error code
 * is turned into an error check.
 */
package com.tencent.dreamreader.components.ChannelPage.DataModule.entity

import com.tencent.dreamreader.pojo.ContextInfoProvider
import com.tencent.dreamreader.pojo.InjectListProvider
import com.tencent.dreamreader.pojo.Item

import java.io.Serializable

class ChannelListData : InjectListProvider, Serializable {
    var data: ChannelListItems? = null
    var errno: String = ""
    var errmsg: String? = ""

    companion object {
        const val serialVersionUID: Long = -3384570991121789085L
    }

    override fun getInjectList(): MutableList<out ContextInfoProvider>? {
        return itemList
    }

    fun hasError(): Boolean {
        // The errno "-1" gives -1, which counts as an error. An empty or non-numeric errno gives
        // 0, which counts as no error.
        return errorNo != 0
    }

    val errorNo: Int
        get() {
            var no = 0
            try {
                no = Integer.parseInt(errno)
            } catch (e: Exception) {
            }
            return no
        }

    val itemList: ArrayList<Item>
        get() {
            // Builds a new list on each call, which is empty when data or its items are null, so
            // adding to the result leaves data.items unchanged.
            val items = ArrayList<Item>()
            data?.items?.let {
                items.addAll(it)
            }
            return items
        }


}
