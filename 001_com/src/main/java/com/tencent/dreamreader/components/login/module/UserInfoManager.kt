package com.tencent.dreamreader.components.login.module

import com.tencent.dreamreader.components.login.module.base.UserProfile

/**
 * The signed-in user's profile, as LoginManager keeps it.
 */
object UserInfoManager {

    fun isLoggedIn(): Boolean = LoginManager.isLogin()

    fun getUserProfile(): UserProfile? = LoginManager.getUserInfo()
}
