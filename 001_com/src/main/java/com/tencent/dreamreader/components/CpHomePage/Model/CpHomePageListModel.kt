/*
 * Wraps a list response of errno, errmsg and optional data, and implements InjectListProvider by
 * exposing the data's items.
 */
package com.tencent.dreamreader.components.CpHomePage.Model

import com.tencent.dreamreader.pojo.InjectListProvider
import com.tencent.dreamreader.pojo.Item
import java.io.Serializable

/**
 * 主播信息页列表
 */
data class CpHomePageListModel(val errno: Int =0, val errmsg: String ="", val data: CpHomePageListData?) : InjectListProvider, Serializable
{
    // Yields null when data is null or when its items are null, so callers must handle a missing
    // list.
    override fun getInjectList(): List<Item>? {
        return data?.items
    }
    companion object {
        const val serialVersionUID: Long = -8056224441481668723L
    }
}
