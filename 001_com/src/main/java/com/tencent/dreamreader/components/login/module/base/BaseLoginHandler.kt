/*
 * Base class for login interceptors that keeps a weak reference to the calling activity and then
 * hands the decision to the subclass's tryHandle. shouldInterceptLogin must run first so that
 * subclasses can read the activity property, and onLoginResult passes each result on to
 * LoginManager and LoginEvent.
 */
package com.tencent.dreamreader.components.login.module.base

import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.login.LoginContract
import com.tencent.dreamreader.components.login.event.LoginEvent
import com.tencent.dreamreader.components.login.module.LoginManager
import java.lang.ref.WeakReference

/**
 * 所有登录处理的基类, 处理好登录成功与登录失败的回调.
 */

abstract class BaseLoginHandler : LoginContract.LoginInterceptor {
    abstract fun tryHandle(): Boolean

    override fun onLoginResult(result: Int) {
        LoginManager.notifyLoginResult(result)
        LoginEvent.postLogout(result)
    }

    private var activityRef: WeakReference<BaseActivity>? = null

    /**
     * Final, so every subclass records the activity before tryHandle runs. A finishing activity is
     * not stored, so any earlier reference stays in place.
     */
    final override fun shouldInterceptLogin(activity: BaseActivity): Boolean {
        if (!activity.isFinishing) {
            activityRef = WeakReference(activity)
        }
        return tryHandle()
    }

    protected val activity: BaseActivity?
        get() = if (activityRef != null) activityRef!!.get() else null
}
