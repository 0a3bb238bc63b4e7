/*
 * Response envelope for listen requests: error number, message and nullable AnchorListenData.
 */
package com.tencent.dreamreader.common.View.listen.anchor

import java.io.Serializable

data class AnchorListenModel(
    val errno: Int, val errmsg: String, val data: AnchorListenData?
) : Serializable
{
    companion object
    {
        const val serialVersionUID = -8056224441221668723L
    }
}
