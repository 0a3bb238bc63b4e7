/*
 * Declares the two login interfaces: LoginView, which LoginActivity implements and LoginPresenter
 * drives, and LoginInterceptor, the handler LoginManager.createHandler returns for a login type.
 */
package com.tencent.dreamreader.components.login

import com.tencent.dreamreader.components.BaseActivity

class LoginContract {
    interface LoginInterceptor {
        fun shouldInterceptLogin(activity: BaseActivity): Boolean

        fun onLoginResult(result: Int)
    }

    interface LoginView {
        fun showTips(tips: String)
        fun onLoginSucceed(type: Int)
        fun showLoading(type: Int)
        fun onLoginFailed(type: Int)
        fun onLoginCancel(type: Int)
    }
}
