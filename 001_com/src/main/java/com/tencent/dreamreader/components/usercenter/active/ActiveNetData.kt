/*
 * Response envelope for the activity list; success requires errno 0 and a non-null data payload.
 */
package com.tencent.dreamreader.components.usercenter.active

import java.io.Serializable

/**
 * Desc：活动列表接口数据
 */
class ActiveNetData(
        var errno: Int,
        var errmsg: String,
        var data: ActiveData?
) : Serializable {
    fun isSuccess(): Boolean {
        return errno == 0 && data != null
    }
}
