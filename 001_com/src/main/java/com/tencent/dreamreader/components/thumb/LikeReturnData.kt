/*
 * Wraps a like reply as errno, errmsg and a LikeResult; errno defaults to -1.
 */
package com.tencent.dreamreader.components.thumb

import java.io.Serializable

data class LikeReturnData (
        var errno: Int? = -1,
        var errmsg: String? = "",
        var data: LikeResult?
): Serializable
