/*
 * Serializable response carrying only errno and errmsg; valid() is true exactly when errno is
 * zero.
 */
package com.tencent.dreamreader.components.usercenter.interest.model

import java.io.Serializable

class SetLikeChannels : Serializable {

    companion object {
        private const val serialVersionUID = 9058224788126750879L
    }

    var errno: Int = 0
    var errmsg: String = ""

    fun valid(): Boolean {
        return errno == 0
    }
}
