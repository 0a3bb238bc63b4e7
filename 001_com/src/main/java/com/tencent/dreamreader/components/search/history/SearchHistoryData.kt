/*
 * Serializable wrapper whose string list is persisted as the search history.
 */
package com.tencent.dreamreader.components.search.history

import java.io.Serializable

/**
 * 搜索历史数据类
 */
class SearchHistoryData : Serializable {
    val searchHistoryData = ArrayList<String>()
}
