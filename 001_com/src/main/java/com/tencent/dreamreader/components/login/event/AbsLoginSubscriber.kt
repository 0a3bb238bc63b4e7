/*
 * Serves as the base for one-shot login listeners on an RxJava stream. Each item is cast to
 * LoginEvent and routed by its event-type code to a callback. Subclasses only have to implement
 * onLoginSuccess. After a handled event, an error or completion, the subscriber unsubscribes if
 * autoUnsubscribe() returns true, which is the default. Subclasses that return false stay
 * subscribed and must call release().
 */
package com.tencent.dreamreader.components.login.event

import com.tencent.dreamreader.components.login.LoginConstants
import com.tencent.dreamreader.components.login.event.LoginEvent.EventType
import rx.Subscriber

/**
 * 登录事件订阅者基类
 */
abstract class AbsLoginSubscriber : Subscriber<Any>() {
    companion object {
        private val TAG = "AbsLoginSubscriber"
    }

    override fun onNext(o: Any?) {
        // Any non-null item that is not a LoginEvent throws ClassCastException here, so the stream
        // must only deliver LoginEvent items.
        onEvent(o as LoginEvent?)
    }

    open fun onEvent(event: LoginEvent?) {
        event ?: return
        var eventConsumed = true
        // START and EXPIRED codes, and any unknown code, go to else. They count as unconsumed, so
        // the subscriber stays subscribed even with auto-unsubscribe on.
        when (event.eventType) {
            EventType.getLogin() -> onLoginSuccess(event.loginType)
            EventType.getLogout() -> onLogout()
            EventType.getFail() -> onLoginFailed(event.loginType)
            EventType.getCancel() -> onCancel()
            EventType.getRefresh() -> onTokenRefresh(event.loginType)
            else -> eventConsumed = false
        }
        // 处理过的事件在自动取消订阅时结束订阅
        if (eventConsumed) {
            if (autoUnsubscribe()) {
                unsubscribe()
            }
        }
    }

    protected abstract fun onLoginSuccess(@LoginConstants.LoginType type: Int)

    open fun autoUnsubscribe() = true
    open fun onLogout() {}
    open fun onLoginFailed(@LoginConstants.LoginType type: Int) {}
    open fun onCancel() {}
    open fun onTokenRefresh(@LoginConstants.LoginType type: Int) {}

    override fun onError(e: Throwable?) {
        if (autoUnsubscribe()) {
            unsubscribe()
        }
    }

    override fun onCompleted() {
        if (autoUnsubscribe()) {
            unsubscribe()
        }
    }

    /**
     * Checks isUnsubscribed first so the call can be repeated without effect.
     */
    fun release() {
        if (!isUnsubscribed) {
            unsubscribe()
        }
    }
}
