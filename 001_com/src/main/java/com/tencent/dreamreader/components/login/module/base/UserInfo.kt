/*
 * Serializable bag of user profile fields filled from server responses, read through
 * CustomUserInfo and UserStatusInfo.
 */
package com.tencent.dreamreader.components.login.module.base

import java.io.Serializable

class UserInfo : Serializable {
    companion object {
        private val serialVersionUID = -2100633482264055571L
    }

    var sex: Int = 0
    var user_id: String = ""
    var user_name = ""
    var user_icon = ""
    var province = ""
    var city = ""
    var country = ""
    var tp_src = ""
    var status = ""
    var sign = ""
    var os = ""
    var imei_id = ""
    /**
     * Defaults to 1, which the isNewUser checks treat as a new user.
     */
    var new_user: Int = 1
    var openid: String = ""

}
