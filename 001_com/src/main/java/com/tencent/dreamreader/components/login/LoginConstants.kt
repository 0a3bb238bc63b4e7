/*
 * Holds the login module's shared constants in a companion object: result and event codes,
 * user-facing messages, platform names, a timeout and key names. LoginPresenter passes
 * resultFailed and typeLoginSuccess to showLoading, where only resultFailed selects the login
 * message, and LoginActivity shows textLoginFailed and textLoginCancelled as tips.
 */
package com.tencent.dreamreader.components.login

class LoginConstants {
    /**
     * 登录账号类型：0 为 QQ，1 为微信
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class LoginType

    companion object {
        val resultNone = -1

        val resultFailed = 2

        val resultCancel = -1

        val resultSuccessCode = 1

        val resultCancelCode = 6

        val typeQqId = 2

        val typeLoginSuccess = 1

        private const val loginSuccessText = "登录成功"

        /**
         * 登录失败
         */
        val textLoginFailed = "登录失败"

        /**
         * 登录取消
         */
        val textLoginCancelled = "登录取消"

        /**
         * Same text as textLoginCancelled, which is the one LoginActivity shows on cancel.
         */
        val textLoginCancel = "登录取消"

        val textAuthCancel = "授权取消"

        val textUserInfoFailed = "获取用户信息失败"

        val textUserInfoError = "获取用户信息出错"

        val textUserInfoCancel = "获取用户信息取消"

        val platformQq = "qq"

        val platformWechat = "wechat"

        val loginTimeout = 6000



        val ticketFromKey = "ticket_from"

        private const val ticketFromKeyName = "33"

        val uinKey = "uin"

        private const val uinKeyName = "34"

        val userSignKey = "user_sign"

        private const val userSignKeyName = "35"

        private const val ticketKeyName = "36"

        val ticketKey = "ticket"

        val ticketFromKeyName_no = "31"

        val qqDomain = "qq.com"

        val qqDomainName_no = "32"

        /**
         * qq域名的后缀
         */
        val loginCancelText = ".qq.com"

        val domainSuffix = "29"

        private const val loginTypeKey = "logintype="

        val loginTypeKeyName_no = "30"


        val userInfoKey = "userinfo"

        val uinKey_no = "26"

        val userSignKeyName_no = "27"

        val userSignKey_no = "28"

        private const val resultCode3 = 3

        private const val resultCode4 = 4

        private const val resultCode5 = 5
    }
}
