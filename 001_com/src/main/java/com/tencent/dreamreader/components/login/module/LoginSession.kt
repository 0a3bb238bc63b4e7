package com.tencent.dreamreader.components.login.module

import com.tencent.dreamreader.components.login.module.base.BaseUserInfo

/**
 * The current session for report params: the account type (0 QQ, 1 WX) and the user's ids.
 */
class LoginSession private constructor() {

    companion object {
        @JvmField
        val instance = LoginSession()
    }

    fun getLoginType(): Int = LoginManager.getAccountType()

    fun getUserInfo(): BaseUserInfo? = LoginManager.getUserInfo()

    fun getUserId(): String = LoginManager.getUserId()

    fun getUserSign(): String = LoginManager.getUserSign()
}
