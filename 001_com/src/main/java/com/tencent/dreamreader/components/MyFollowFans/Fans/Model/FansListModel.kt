/*
 * Response envelope holding nullable page data plus an error number and message, serializable as a
 * whole.
 */
package com.tencent.dreamreader.components.MyFollowFans.Fans.Model

import java.io.Serializable

data class FansListModel(val data: FansListData?, val errno: Int, val errmsg: String): Serializable{
    companion object {
        const val serialVersionUID = -8056224441381664582L
    }
}
