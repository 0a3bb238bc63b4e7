/*
 * Wraps a suggestion response: error fields plus an optional list.
 */
package com.tencent.dreamreader.components.search.data

import java.io.Serializable

data class SearchSugNetData(val errno: String, val errmsg: String, val data: ArrayList<SearchSugData>?) : Serializable
