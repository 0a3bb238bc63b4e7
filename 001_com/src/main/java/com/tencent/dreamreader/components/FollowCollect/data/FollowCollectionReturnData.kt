/*
 * Serializable response envelope: errno defaults to -1, errmsg to empty, and data holds the
 * channel list.
 */
package com.tencent.dreamreader.components.FollowCollect.data

import java.io.Serializable

data class FollowCollectionReturnData(var errno: Int? = -1,
                                     var errmsg: String? = "",
                                     var data: FollowCollectionData?) : Serializable
