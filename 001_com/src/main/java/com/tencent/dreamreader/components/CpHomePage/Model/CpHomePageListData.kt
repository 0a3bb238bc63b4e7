/*
 * Carries one page of list items with total, pn and cnt counters that default to zero. The items
 * field may be null.
 */
package com.tencent.dreamreader.components.CpHomePage.Model

import com.tencent.dreamreader.pojo.Item
import java.io.Serializable

/**
 * 主播信息页列表数据
 */
data class CpHomePageListData(val items: List<Item>?, val total: Int = 0, val pn: Int = 0, val cnt: Int = 0) : Serializable
{
    companion object {
        const val serialVersionUID: Long = -8056224442481668723L
    }
}
