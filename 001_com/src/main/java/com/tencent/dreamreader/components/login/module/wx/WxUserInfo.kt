/*
 * Holds the Wx user record that WxUserInfoStore serializes. It maps the base class's id and
 * headUrl onto its private openId and icon fields, and turns openId and the app id into cookies.
 */
package com.tencent.dreamreader.components.login.module.wx

import android.webkit.CookieManager
import com.tencent.dreamreader.components.login.module.base.BaseUserInfo
import java.io.Serializable

class WxUserInfo : BaseUserInfo(), Serializable {

    companion object {
        private const val serialVersionUID: Long = 532349543479150419
        private val APPID = "appid="
        private val OPEN_ID = "openid="
        private val REFRESH_TOKEN = "refresh_token="
        private val ACCESS_TOKEN = "access_token="
        private val UNION_ID = "unionid="
    }

    private var openId = ""
    override var nick = ""
    private var icon = ""
    /**
     * For openId "abc" this yields "openid=abc; appid=", then the app id and "; ".
     */
    override val cookieStr: String
        get() = "$OPEN_ID$openId; $APPID${WxConstants.appId}; "

    /**
     * Checks the user_id inherited from BaseUserInfo, not openId.
     */
    override fun isAvalible(): Boolean {
        return user_id.isNotEmpty()
    }

    override var headUrl: String
        get() = icon
        set(url) {
            icon = url
        }

    override var id: String
        get() = openId
        set(openId) {
            this.openId = openId
        }

    /**
     * Sets the app id and the openid as two separate cookies on the domain.
     */
    override fun setUserInfoCookie(cookieManager: CookieManager, domain: String) {
        cookieManager.setCookie(domain, "$APPID${WxConstants.appId};")
        cookieManager.setCookie(domain, "$OPEN_ID$openId;")
    }

    fun getUrlParamStr(): String {
        return ""
    }

    fun getGender(): String {
        return ""
    }



}
