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

    fun getLoginType(): Int = LoginManager2.getAccountType()

    fun getUserInfo(): BaseUserInfo? = LoginManager2.getUserInfo()

    fun getUserId(): String = LoginManager2.getUserId()

    fun getUserSign(): String = LoginManager2.getUserSign()
}
