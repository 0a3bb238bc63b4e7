/*
 * Defines the fixed key strings for QQ authorization and exposes each one through a getter on the
 * companion object. The four *_PARAM values add "=" to a key name, ready for building "key=value"
 * text. The three derived ones are computed when the companion is first initialized, so they
 * depend on the order of the declarations.
 */
package com.tencent.dreamreader.components.login.auth

class QqAuthConfig {
    companion object {
        private val APP_ID = "YOUR_QQ_APP_ID"
        private val OPEN_ID_KEY = "open_openid"
        private val ACCESS_TOKEN_KEY = "open_access_token"
        private val PAY_TOKEN_KEY = "open_pay_token"
        private val QQ_USER_ID_KEY = "qq_userid"
        private val APP_ID_PARAM = "open_appid="
        /**
         * Built from OPEN_ID_KEY, which is declared above it, so the value is "open_openid=".
         * These three lines must stay below the key fields: the fields are set in declaration
         * order, and moved above them the getter would read a field that is not set yet.
         */
        private var OPEN_ID_PARAM = getOpenIdKey() + "="
        private var ACCESS_TOKEN_PARAM = getAccessTokenKey() + "="
        private var PAY_TOKEN_PARAM = getPayTokenKey() + "="
        private val SP_QQ_KEY = "sp_qq"

        public fun getAppId(): String {
            return APP_ID
        }

        fun getOpenIdKey(): String {
            return OPEN_ID_KEY
        }

        fun getAccessTokenKey(): String {
            return ACCESS_TOKEN_KEY
        }

        fun getPayTokenKey(): String {
            return PAY_TOKEN_KEY
        }

        fun getAppIdParam(): String {
            return APP_ID_PARAM
        }

        fun getOpenIdParam(): String {
            return OPEN_ID_PARAM
        }

        fun getAccessTokenParam(): String {
            return ACCESS_TOKEN_PARAM
        }

        fun getPayTokenParam(): String {
            return PAY_TOKEN_PARAM
        }

        fun getSpQq(): String {
            return SP_QQ_KEY
        }
    }
}
