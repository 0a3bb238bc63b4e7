/*
 * Serializable result holding an error number and message, both defaulting to empty, plus Items
 * keyed by string.
 */
package com.tencent.dreamreader.components.Excellent.data

import com.tencent.dreamreader.pojo.Item
import java.io.Serializable

data class MultiArticleResultData( var errno: String = "",
                                   var errmsg: String = "",
                                   var data: HashMap<String, Item>) : Serializable
