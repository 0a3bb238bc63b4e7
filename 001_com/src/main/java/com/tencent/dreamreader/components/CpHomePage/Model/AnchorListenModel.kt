/*
 * Serializable response wrapper pairing an error number and message with the anchor follow data.
 */
package com.tencent.dreamreader.components.CpHomePage.Model

import java.io.Serializable

data class AnchorListenModel(
        val errno: Int,
        val errmsg: String,
        val data: AnchorListenData
) : Serializable {
    companion object {
        const val serialVersionUID = -8056224441221668723
    }
}
