/*
 * Serializable title entry with an id, two nullable URLs and a moreJumpTo code defaulting to -1.
 */
package com.tencent.dreamreader.components.Discover.data

import android.text.TextUtils

import java.io.Serializable

data class DiscoverTitleData(val title: String,
                             val id: String,
                             val share_url: String? = "",
                             val jump_h5_url: String? = "",
                             val moreJumpTo: Int = -1) : Serializable {
    //判断当前item是否需要跳转至h5显示
    fun isJump2H5(): Boolean {
        // A null or empty jump_h5_url both give false.
        return !TextUtils.isEmpty(jump_h5_url)
    }


}
