/*
 * Serializable payload of a listen or unlisten response: a success flag, the anchor's relation
 * status as a string, and the anchor id.
 */
package com.tencent.dreamreader.common.View.listen.anchor

import java.io.Serializable

data class AnchorListenData(
        /**
         * 关注请求是否成功
         */
        var res: Boolean = true,
        /**
        anchor当前的关系状态
         */
        var relation_status: String = "0",
        /**
        主播id
         */
        var anchor_id: String = ""): Serializable {
        companion object {
                const val serialVersionUID = -8056224474381668723L

        }
}
