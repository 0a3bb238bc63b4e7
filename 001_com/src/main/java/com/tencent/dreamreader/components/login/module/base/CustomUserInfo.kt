/*
 * Holds the parsed response of the app's own account login: an error code, a message, and a Data
 * payload with the signature and a nested UserInfo. The read-only properties reach into
 * data.user_info or data.user_sign. valid() tells whether the response can be used as a logged-in
 * account.
 */
package com.tencent.dreamreader.components.login.module.base

import android.text.TextUtils
import java.io.Serializable

/**
 * 自有账号信息接口
 */
class CustomUserInfo : Serializable {
    companion object {
        private val serialVersionUID: Long = -648590990438462526L
    }

    /**
     * 请求状态
     */
    var errno: Int = 0
    /**
     * 错误信息
     */
    var errmsg: String = ""
    /**
     * 数据
     * 其中包括用户信息
     */
    var data: Data = Data()

    /**
     * openid
     */
    val openId: String
        get() = data.user_info.openid

    /**
     * 昵称
     */
    val nickName: String
        get() = data.user_info.user_name

    /**
     * 头像
     */
    val icon: String
        get() = data.user_info.user_icon

    /**
     * 用户ID
     */
    val userId: String
        get() = data.user_info.user_id

    /**
     * 用户签名
     */
    val userSign: String
        get() = data.user_sign

    /**
     * 返回数据是否可用
     */
    fun valid(): Boolean {
        // 错误码
        if (this.errno != 0) {
            // Any non-zero errno rejects the response, whatever the data holds.
            return false
        }
        // Both fields are required; for example, errno 0 with user_id "42" but an empty user_sign
        // gives false.
        return !TextUtils.isEmpty(data.user_info.user_id) && !TextUtils.isEmpty(data.user_sign)
    }

    fun isNewUser(): Boolean {
        // UserInfo defaults new_user to 1, so if the payload leaves it unset, the user counts as
        // new.
        return data.user_info.new_user == 1
    }

    val newUser: Int
        get() = data.user_info.new_user


    /**
     * 数据
     *
     */
    class Data : Serializable {
        companion object {
            private val serialVersionUID: Long = -7621002179676909942L
        }

        /**
         * 用户签名
         */
        var user_sign: String = ""
        /**
         * 用户信息
         */
        var user_info: UserInfo = UserInfo()
    }
}
