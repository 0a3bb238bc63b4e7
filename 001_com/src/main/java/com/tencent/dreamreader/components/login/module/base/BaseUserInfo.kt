/*
 * Base account record holding the user id, the backend login signature, a bio and a new-user flag.
 * setCookie writes the login cookies into the WebView CookieManager. It picks a cookie string by
 * platform, leaves the actual writing to the subclass's setUserInfoCookie, and then syncs.
 */
package com.tencent.dreamreader.components.login.module.base

import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.tencent.dreamreader.components.login.LoginConstants
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.platform.PlatformUtil
import java.io.Serializable

/**
 * 账号信息接口
 */
abstract class BaseUserInfo: UserProfile, Serializable{
    /**
     * 用户ID
     */
    protected var user_id: String = ""
    /**
     * 后台生成的签名，标记用户登录态,给后台使用
     */
    protected var user_sign: String = ""

    /**
     * 小编签名
     */
    protected var user_bio: String = ""

    /**
     * 是否新用户
     * 1:是新用户, 0:不是新用户
     */
    protected var new_user: Int = 1

    override var userId: String
        get() = user_id
        set(user_id) {
            this.user_id = user_id
        }

    var userBio: String
        get() = user_bio
        set(biography) {
            user_bio = biography
        }

    var userSign: String
        get() = user_sign
        set(user_sign) {
            this.user_sign = user_sign
        }

    open fun isNewUser(): Boolean{
        // new_user starts at 1, so a fresh instance counts as a new user until newUser is set to
        // something else.
        return new_user == 1
    }

    var newUser: Int
        get() = new_user
        set(new_user) {
            this.new_user = new_user
        }

    /**
     * 设置Cookie
     */
    open fun setCookie(){
        try {
            val syncManager = CookieSyncManager.createInstance(Application.getInstance())
            val cookieManager = CookieManager.getInstance()
            // Only special platforms keep loginCancelText; every other platform switches to
            // qqDomain before the subclass gets the string.
            var cookieStr = LoginConstants.loginCancelText
            if (!PlatformUtil.isSpecialPlatform()) {
                cookieStr = LoginConstants.qqDomain
            }
            setUserInfoCookie(cookieManager, cookieStr)
            // The sync runs after the subclass has written its cookies, so those writes are
            // flushed.
            syncManager.sync()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Subclasses put their own fields into cookieManager here; it is called only from setCookie.
     */
    abstract fun setUserInfoCookie(cookieManager: CookieManager, cookieStr: String)

}
