/*
 * Starts a login for a LoginView and turns the resulting LoginEvents into its callbacks. login
 * checks the network, subscribes once to LoginEvent on RxBus until the activity is destroyed, then
 * asks LoginManager for a handler for the type and shows the loading dialog when that handler
 * takes the login. Events are handled on the main thread; a success also calls
 * LoginManager.release, and logout calls LoginManager.clear.
 */
package com.tencent.dreamreader.components.login

import com.tencent.dreamreader.R
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.login.event.LoginEvent
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.modules.event.ActivityBoundAction
import com.tencent.dreamreader.system.Application
import com.tencent.news.event.bus.RxBus
import com.tencent.renews.network.util.NetworkUtils2
import com.trello.rxlifecycle.android.ActivityEvent
import rx.android.schedulers.AndroidSchedulers

class LoginPresenter(view: LoginContract.LoginView) {

    private val TAG = "LoginPresenter"

    private val view: LoginContract.LoginView = view

    private lateinit var loginSubscriber: LoginSubscriber
    private var loginInterceptor: LoginContract.LoginInterceptor? = null

    /**
     * 发起登录
     */
    fun login(type: Int, activity: BaseActivity) {
        // Without a network the user gets a tip and no subscription or handler is created.
        if (!NetworkUtils2.isNetworkAvailable(true)) {
            view.showTips(Application.getInstance().getString(R.string.dj))
            return
        }
        bindSubscriber(activity)
        loginInterceptor = LoginManager.createHandler(type)
        // Each call replaces the previous handler; a false or null answer shows no dialog.
        if (loginInterceptor?.shouldInterceptLogin(activity) == true)
            view.showLoading(LoginConstants.resultFailed)
    }

    /**
     * 绑定监听事件
     */
    private fun bindSubscriber(activity: BaseActivity) {
        // The guard keeps repeated logins from adding more subscriptions, so events stay bound to
        // the first activity passed in.
        if (!::loginSubscriber.isInitialized) {
            loginSubscriber = LoginSubscriber(activity)
            RxBus.getDefault().toObservable(LoginEvent::class.java)
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loginSubscriber)
        }
    }

    fun logout() {
        LoginManager.clear()
    }

    internal inner class LoginSubscriber(activity: BaseActivity) : ActivityBoundAction<LoginEvent>(activity) {

        override fun handleResult(event: LoginEvent?) {
            // A null event or an unlisted type matches no branch and is ignored.
            when (event?.eventType) {
                LoginEvent.EventType.getLogin() -> {
                    view.onLoginSucceed(event.loginType)
                    LoginManager.release()
                }
                LoginEvent.EventType.getFail() -> {
                    view.onLoginFailed(event.loginType)
                }
                LoginEvent.EventType.getCancel() -> {
                    view.onLoginCancel(event.loginType)
                }
                LoginEvent.EventType.getStart() -> {
                    view.showLoading(LoginConstants.typeLoginSuccess)
                }
            }
        }
    }
}
