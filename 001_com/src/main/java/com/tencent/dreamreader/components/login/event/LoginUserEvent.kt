/*
 * Posts user login or logout actions on RxBus. A login event carries the user's CustomUserInfo,
 * while a logout leaves userInfo null. The codes here (login 1, logout 2) differ from LoginEvent's
 * (0 and 1).
 */
package com.tencent.dreamreader.components.login.event

import com.tencent.dreamreader.components.login.module.base.CustomUserInfo
import com.tencent.news.event.bus.RxBus

class LoginUserEvent(val eventType: Int, val userInfo: CustomUserInfo? = null) {
    interface LoginUserAction {
        companion object {
            private val LOGIN: Int = 1
            private val LOGOUT: Int = 2

            fun getLogin(): Int {
                return LOGIN
            }

            fun getLogout(): Int {
                return LOGOUT
            }

        }
    }

    companion object {
        fun postLogin(userInfo: CustomUserInfo) {
            RxBus.getDefault().post(LoginUserEvent(LoginUserAction.getLogin(), userInfo))
        }

        /**
         * Listeners must handle a null userInfo for this event.
         */
        fun postLogout() {
            RxBus.getDefault().post(LoginUserEvent(LoginUserAction.getLogout()))
        }
    }
}
