/*
 * Holds a QQ login's openid, access token and pay token, and writes them out in three forms: a
 * cookie string, a URL query suffix, or cookies set on a CookieManager. Each form puts the
 * parameter name from QqAuthConfig in front of its value. The user counts as available only when
 * both openid and access_token are non-empty. Its id is the openid, or an empty string when openid
 * is null.
 */
package com.tencent.dreamreader.modules.login.entity

import android.text.TextUtils
import android.webkit.CookieManager
import com.tencent.dreamreader.components.login.auth.QqAuthConfig
import com.tencent.dreamreader.components.login.module.base.BaseUserInfo
import java.io.Serializable

class QQUserInfo : BaseUserInfo(), Serializable {
    companion object {
        private val serialVersionUID = -1085048083127743213L
    }

    var expires_in = 0L
    private val LSKEY = "lskey="
    private val SKEY = "skey="
    private val UIN = "uin="
    var account = ""
    private var uin = ""
    var gender = "0"
    override var nick = ""
    private var img_url = ""
    private var lsKey = ""
    private var sKey = ""

    var openid: String? = ""
    var access_token: String? = ""
    var pay_token: String? = ""
    var pf: String? = ""
    var nickname: String? = ""
    var figureurl_qq_2: String? = ""


    /**
     * TextUtils.isEmpty treats null and "" alike, so either field being null also makes the user
     * unavailable.
     */
    override fun isAvalible(): Boolean {
        return !(TextUtils.isEmpty(openid) || TextUtils.isEmpty(access_token))
    }

    /**
     * Joins app id, access token, pay token and openid as name-value pairs, each ended by a
     * semicolon, and builds the string anew on every read.
     */
    override val cookieStr: String get() {
        var str = QqAuthConfig.getAppIdParam() + QqAuthConfig.getAppId() + ";"
        str += QqAuthConfig.getAccessTokenParam() + access_token + ";"
        str += QqAuthConfig.getPayTokenParam() + pay_token + ";"
        str += QqAuthConfig.getOpenIdParam() + openid + ";"
        return str
    }

    /**
     * Same four values as cookieStr, in a different order, each led by "&" so the result can be
     * appended to a query string that already has parameters.
     */
    fun getUrlParamStr(): String {
        return "&" + QqAuthConfig.getAppIdParam() + QqAuthConfig.getAppId() + "&" + QqAuthConfig.getOpenIdParam() + openid + "&" + QqAuthConfig.getPayTokenParam() + pay_token + "&" + QqAuthConfig.getAccessTokenParam() + access_token
    }

    /**
     * Sets one cookie per value on the given domain, each call carrying a single name-value pair.
     */
    override fun setUserInfoCookie(cookieManager: CookieManager, domain: String) {
        cookieManager.setCookie(domain, QqAuthConfig.getAppIdParam() + QqAuthConfig.getAppId() + ";")
        cookieManager.setCookie(domain, QqAuthConfig.getOpenIdParam() + openid + ";")
        cookieManager.setCookie(domain, QqAuthConfig.getPayTokenParam() + pay_token + ";")
        cookieManager.setCookie(domain, QqAuthConfig.getAccessTokenParam() + access_token + ";")
    }

    override var headUrl: String
        get() = img_url
        set(url) {
            this.img_url = url
        }

    override val id: String
        get() = openid ?: ""

    fun setId(uin: String) {
        this.uin = uin
    }

    fun setLsKey(lskey: String) {
        lsKey = lskey
    }

    fun setSKey(skey: String) {
        sKey = skey
    }
}
