/*
 * Describes one search tab: its id, display name and current query, plus the image and tip shown
 * for empty and error results. The static helpers return those values, or the same defaults when
 * the table is null.
 */
package com.tencent.dreamreader.components.search.data

import java.io.Serializable

class SearchTable : Serializable {
    var tableId = ""
    var tableName = ""
    /**
     * Overwritten for every tab by the result manager's search before its adapter is notified.
     */
    var queryString = ""
    val emptyImg: String = "http://static.example/icon/search_empty_icon.png"
    val emptyTip: String = "暂时没有相关内容"
    val errorImg: String = "http://static.example/icon/search_error_icon.png"
    val errorTip: String = "网络不给力，好无聊…"

    companion object {
        @JvmStatic
        fun emptyImg(table: SearchTable?): String {
            // The fields are non-null vals, so the fallback applies only when the table itself is
            // null.
            return table?.emptyImg?.let { return@let it } ?: "http://static.example/icon/search_empty_icon.png"
        }

        @JvmStatic
        fun emptyTip(table: SearchTable?): String {
            return table?.emptyTip?.let { return@let it } ?: "暂时没有相关内容"
        }

        @JvmStatic
        fun errorImg(table: SearchTable?): String {
            return table?.errorImg?.let { return@let it } ?: "http://static.example/icon/search_error_icon.png"
        }

        @JvmStatic
        fun errorTip(table: SearchTable?): String {
            return table?.errorTip?.let { return@let it } ?: "网络不给力，好无聊…"
        }
    }
}
