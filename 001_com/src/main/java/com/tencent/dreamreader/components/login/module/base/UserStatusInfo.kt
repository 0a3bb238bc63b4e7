/*
 * Holds a user-status response: errno, errmsg and a flat UserInfo, unlike CustomUserInfo where the
 * user sits inside a Data wrapper. The getters read straight from data, and valid() decides
 * whether the response can be used.
 */
package com.tencent.dreamreader.components.login.module.base

import android.text.TextUtils
import java.io.Serializable

/**
 * 用户信息接口
 */
class UserStatusInfo : Serializable {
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
    var data: UserInfo = UserInfo()

    /**
     * openid
     */
    fun getOpenId(): String {
        return data.openid
    }

    /**
     * 昵称
     */
    fun getNickName(): String {
        return data.user_name
    }

    /**
     * 头像
     */
    fun getIcon(): String {
        return data.user_icon
    }

    /**
     * 用户ID
     */
    fun getUserId(): String {
        return data.user_id
    }


    /**
     * 返回数据是否可用
     */
    fun valid(): Boolean {
        // 错误码
        if (this.errno != 0) {
            // A non-zero errno means the request failed, whatever data contains.
            return false
        }
        // Only user_id is checked here; unlike CustomUserInfo.valid, no signature is needed.
        return !TextUtils.isEmpty(data.user_id)
    }

    fun isNewUser(): Boolean {
        // True only when new_user is exactly 1, which is also the default.
        return data.new_user == 1
    }

    fun getNewUser(): Int {
        return data.new_user
    }

}
