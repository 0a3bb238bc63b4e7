/*
 * Carries a login type and an event-type code, and is posted on RxBus's default bus through the
 * companion helpers. AbsLoginSubscriber receives these events and dispatches on the code.
 */
package com.tencent.dreamreader.components.login.event

import com.tencent.dreamreader.components.login.LoginConstants
import com.tencent.news.event.bus.RxBus

/**
 * 登录相关事件
 */
class LoginEvent(val loginType: Int, val eventType: Int) {
    /**
     * The codes are LOGIN 0, LOGOUT 1, CANCEL 2, FAIL 3, REFRESH 4, EXPIRED 5 and START 6. NONE
     * (-1) has no getter and cannot be read outside.
     */
    interface EventType {
        companion object {
            private val NONE = -1
            private val LOGIN = 0
            private val LOGOUT = 1
            private val CANCEL = 2
            private val FAIL = 3
            private val REFRESH = 4
            private val EXPIRED = 5
            private val START = 6

            fun getLogin(): Int {
                return LOGIN
            }

            fun getLogout(): Int {
                return LOGOUT
            }

            fun getCancel(): Int {
                return CANCEL
            }

            fun getFail(): Int {
                return FAIL
            }

            fun getRefresh(): Int {
                return REFRESH
            }

            fun getExpired(): Int {
                return EXPIRED
            }

            /**
             * 登录已发起，等待结果
             */
            fun getStart(): Int {
                return START
            }
        }
    }

    private val TAG = "LoginEvent"

    /**
     * For example, LoginEvent(0, 4) prints as "LoginEvent mLoginType: 0 | mEventType: 4".
     */
    override fun toString(): String {
        val sb = StringBuilder(TAG)
        sb.append(" mLoginType: ")
                .append(loginType)
                .append(" | mEventType: ")
                .append(eventType)

        return sb.toString()
    }

    companion object {
        /**
         * Despite its name, this returns the Class object of LoginEvent, not an event-type code.
         */
        fun getEventType(): Class<LoginEvent> = LoginEvent::class.java

        /**
         * AbsLoginSubscriber ignores START, so posting it does not end any auto-unsubscribing
         * listener.
         */
        fun postStart(@LoginConstants.LoginType loginType: Int) {
            RxBus.getDefault().post(LoginEvent(loginType, EventType.getStart()))
        }

        /**
         * Takes no login type; the type field carries LoginConstants.resultCancel instead.
         */
        fun postFail() {
            // AbsLoginSubscriber passes this field to onLoginFailed, so handlers receive
            // resultCancel as their login type.
            RxBus.getDefault().post(LoginEvent(LoginConstants.resultCancel, EventType.getFail()))
        }

        fun postLogin(@LoginConstants.LoginType loginType: Int) {
            RxBus.getDefault().post(LoginEvent(loginType, EventType.getLogin()))
        }

        fun postLogout(@LoginConstants.LoginType loginType: Int) {
            RxBus.getDefault().post(LoginEvent(loginType, EventType.getLogout()))
        }

        fun postCancel(@LoginConstants.LoginType loginType: Int) {
            RxBus.getDefault().post(LoginEvent(loginType, EventType.getCancel()))
        }

        /**
         * EXPIRED is not routed by AbsLoginSubscriber; subscribers built on it get no callback and
         * stay subscribed.
         */
        fun postExpired(@LoginConstants.LoginType loginType: Int) {
            RxBus.getDefault().post(LoginEvent(loginType, EventType.getExpired()))
        }

        /**
         * Reaches AbsLoginSubscriber.onTokenRefresh with the given type, then counts as handled.
         */
        fun postRefresh(@LoginConstants.LoginType loginType: Int) {
            RxBus.getDefault().post(LoginEvent(loginType, EventType.getRefresh()))
        }
    }

}
