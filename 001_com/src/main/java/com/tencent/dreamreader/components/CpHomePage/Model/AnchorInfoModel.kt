/*
 * Wraps an anchor-info response: an error number and message plus its AnchorInfoData payload.
 */
package com.tencent.dreamreader.components.CpHomePage.Model

import java.io.Serializable

/**
 * 主播信息实体
 */
data class AnchorInfoModel(val errno: Int, val errmsg: String, val data: AnchorInfoData) : Serializable
{
    companion object {
        const val serialVersionUID: Long = -8056224441312668723L
    }
}
