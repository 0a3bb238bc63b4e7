/*
 * Wraps a UserInfoData payload with an errno code and errmsg text. By default it holds an empty
 * profile and errno 0.
 */
package com.tencent.dreamreader.components.usercenter.model

import java.io.Serializable

data class UserInfoModel(
        var data: UserInfoData? = UserInfoData(),
        var errno: Int = 0,
        var errmsg: String = ""
) : Serializable {
    companion object {
        const val serialVersionUID = -8056224341381668723L
    }
}
