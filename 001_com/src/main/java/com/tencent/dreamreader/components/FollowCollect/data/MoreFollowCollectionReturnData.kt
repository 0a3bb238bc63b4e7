/*
 * Serializable response envelope for a further page: errno defaults to -1, errmsg to empty, data
 * holds the page.
 */
package com.tencent.dreamreader.components.FollowCollect.data

import java.io.Serializable

data class MoreFollowCollectionReturnData(var errno: Int? = -1,
                                     var errmsg: String? = "",
                                     var data: MoreFollowCollectionData?) : Serializable
