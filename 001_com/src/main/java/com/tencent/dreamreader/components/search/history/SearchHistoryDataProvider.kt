/*
 * Keeps the search history as one in-memory list that is loaded from shared preferences when the
 * single instance is created and written back in full after every change. addHistory,
 * removeHistory and clearHistory each change the list that getHistory returns and then save it.
 * They hand back that same list object, not a copy, so callers share the live state.
 */
package com.tencent.dreamreader.components.search.history

import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.news.utils.file.FileUtils

/**
 * 搜索历史数据提供Provider
 */
class SearchHistoryDataProvider private constructor() {

    private val data: SearchHistoryData

    init {
        data = loadData()
    }

    /**
     * 增加一条历史记录
     */
    fun addHistory(query: String?): ArrayList<String> {
        if (query == null || query.isEmpty()) {
            return getHistory()
        }

        // Removing the first equal entry before inserting at index 0 moves a repeated query to the
        // top instead of adding it twice. For example, ten entries without "a" become eleven after
        // the insert, and the loop then drops index 10, the oldest.
        getHistory().let {
            it.remove(query)
            it.add(0, query)
            while (it.size > 10) {
                it.removeAt(10)
            }
        }

        saveData(data)
        return getHistory()
    }

    /**
     * 删除一条历史记录
     */
    fun removeHistory(query: String?): ArrayList<String> {
        if (query == null || query.isEmpty()) {
            return getHistory()
        }

        getHistory().let {
            it.remove(query)
        }

        saveData(data)
        return getHistory()
    }

    /**
     * 清空历史记录
     */
    fun clearHistory(): ArrayList<String> {
        getHistory().clear()
        saveData(data)
        return getHistory()
    }

    /**
     * 获取历史记录
     */
    fun getHistory(): ArrayList<String> {
        return data.searchHistoryData
    }

    /**
     * 从缓存加载搜索历史数据
     *
     * @return SearchHistoryData
     */
    private fun loadData(): SearchHistoryData {
        // A missing key passes the default to stringToObject. A null result, a failed cast or any
        // other exception all fall back to an empty history.
        return try {
            FileUtils.stringToObject(CommonPrefs.getString("search_history_data", "")) as SearchHistoryData?
                    ?: SearchHistoryData()
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            SearchHistoryData()
        }
    }

    /**
     * 将搜索历史数据保存
     *
     * @param data 需要保存的数据
     * @return 保存成功返回true, 失败返回false
     */
    private fun saveData(data: SearchHistoryData): Boolean {
        return try {
            CommonPrefs.putString("search_history_data", FileUtils.objectToString(data))
            true
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            false
        }
    }

    companion object {

        @get:JvmName("lazyInstance")
        private val instance by lazy { SearchHistoryDataProvider() }

        /**
         * 获取唯一实例
         *
         * @return 唯一实例
         */
        fun getInstance(): SearchHistoryDataProvider {
            return instance
        }

    }

}
