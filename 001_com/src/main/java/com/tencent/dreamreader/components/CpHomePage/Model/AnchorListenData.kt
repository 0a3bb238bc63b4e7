/*
 * Serializable model of one anchor's follow state: a result flag, the relation status string and
 * the anchor id.
 */
package com.tencent.dreamreader.components.CpHomePage.Model

import java.io.Serializable

data class AnchorListenData(
        var res: Boolean = true,
        var relation_status: String = "0",    // 关注状态
        var anchor_id: String = ""
) : Serializable {
    companion object {
        const val serialVersionUID = -8056224474381668723
    }
}
