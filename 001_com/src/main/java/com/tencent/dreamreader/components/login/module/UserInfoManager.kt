package com.tencent.dreamreader.components.login.module

import com.tencent.dreamreader.components.login.module.base.UserProfile

/**
 * The signed-in user's profile, as LoginManager2 keeps it.
 */
object UserInfoManager {

    fun isLoggedIn(): Boolean = LoginManager2.isLogin()

    fun getUserProfile(): UserProfile? = LoginManager2.getUserInfo()
}
