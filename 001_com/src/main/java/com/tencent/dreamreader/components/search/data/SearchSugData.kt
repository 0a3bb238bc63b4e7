/*
 * Holds one search suggestion, whose name may be null.
 */
package com.tencent.dreamreader.components.search.data

import java.io.Serializable

data class SearchSugData(val name: String?) : Serializable
