package com.tencent.dreamreader.components.login.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Favor.FavorManager
import com.tencent.dreamreader.components.login.LoginActivity
import com.tencent.dreamreader.components.login.LoginContract
import com.tencent.dreamreader.components.login.boss.LoginBossUtils
import com.tencent.dreamreader.components.login.event.AbsLoginSubscriber
import com.tencent.dreamreader.components.login.event.LoginEvent
import com.tencent.dreamreader.components.login.module.base.UserProfile
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.system.Application
import com.tencent.news.event.bus.RxBus
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import com.trello.rxlifecycle.android.ActivityEvent
import rx.android.schedulers.AndroidSchedulers

/**
 * 对外部提供的登陆模块功能
 */
class LoginManager {
    /**
     * The Application is obtained once, when the companion is first used, and every later getApp
     * call returns that same instance.
     */
    companion object LoginBinder {
        private val app: Application = Application.getInstance()

        /**
         * Java callers reach these members as LoginManager.INSTANCE.
         */
        @JvmField
        val INSTANCE = this

        /**
         * 获取Application对象
         */
        fun getApp(): Application {
            return app
        }

        // 按账号类型获取登录拦截器
        fun getInterceptor(accType: Int): LoginContract.LoginInterceptor? =
                when (accType) {
                    // Account type 0 is QQ and 1 is WX. Any other type gets no interceptor, so
                    // callers such as logout do nothing for it.
                    0 -> { // QQ
                        com.tencent.dreamreader.components.login.module.cache.QQLoginHelper.getInstance()
                    }
                    1 -> { // WX
                        com.tencent.dreamreader.modules.login.wx.WxLoginHelper.getInstance()
                    }
                    else -> {
                        null
                    }
                }

        /**
         * 当前登录使用的处理器，登录结束后释放
         */
        private var loginHandler: LoginContract.LoginInterceptor? = null

        fun createHandler(accType: Int): LoginContract.LoginInterceptor? {
            loginHandler = getInterceptor(accType)
            return loginHandler
        }

        fun clear() {
            loginHandler = null
        }

        fun release() {
            loginHandler = null
        }

        /**
         * 登录成功，记录账号类型
         */
        fun onLoginResult(accType: Int) {
            LoginManager2.bindAccount(accType)
        }

        /**
         * 退出登录，解除账号类型
         */
        fun notifyLoginResult(accType: Int) {
            LoginManager2.unbindAccount(accType)
        }

        fun isLoggedIn(): Boolean = LoginManager2.isLogin()

        fun getLoginType(): Int = LoginManager2.getAccountType()

        fun getLoginState(): Int = LoginManager2.getAccountType()

        val currentUser: UserProfile?
            get() = LoginManager2.getUserInfo()

        fun getUid(): String = LoginManager2.getUserId()

        fun isEmptyUserId(userId: String?): Boolean = userId.isNullOrEmpty()

        fun getContext(): Context = app

        fun getBinder(): Application = app

        fun subscribe(subscriber: AbsLoginSubscriber) {
            RxBus.getDefault()
                    .toObservable(LoginEvent::class.java)
                    .subscribe(subscriber)
        }

        //启动登录，弹出登录窗口
        fun launchLogin(logic: AbsLoginSubscriber?) {
            launchLogin(logic, LoginBossUtils.getUnknown())
        }

        /**
         * @param from 登录入口
         */
        fun launchLogin(logic: AbsLoginSubscriber?, from: String) {
            val extras = Bundle()
            extras.putString(LoginBossUtils.getFrom(), from)
            launchLogin(logic, extras)
        }

        /**
         * @param bundle 附加参数
         */
        fun launchLogin(logic: AbsLoginSubscriber?, bundle: Bundle) {
            // A null subscriber still opens the login screen; it just never touches the LoginEvent
            // stream.
            logic?.let {
                RxBus.getDefault()
                        .toObservable(LoginEvent::class.java)
                        .subscribe(it)
            }
            //打开登录
            val intent = Intent().apply {
                setClass(LoginBinder.getApp(), LoginActivity::class.java)
                // Extras are only attached when the bundle holds at least one entry.
                if (bundle.size() > 0) putExtras(bundle)
                // NEW_TASK is required because the activity is started from the Application
                // context, not from an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            LoginManager.getApp().startActivity(intent)
        }

        fun subscribeLogin(subscriber: AbsLoginSubscriber, activity: BaseActivity) {
            RxBus.getDefault()
                    .toObservable(LoginEvent::class.java)
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber)
        }

        /**
         * 检查LoginEvent.class 是否存在
         */
        fun checkEventType() {
            // The result is discarded; the call only makes sure LoginEvent can be reached.
            LoginEvent.getEventType()
        }

        /**
         * 处理登录后需要执行的动作
         */
        fun notifyLoginSuccess() {
            // The sync runs as a background job, so the caller never waits for it.
            TaskExecutor.execute(object : Job("Login-Success") {
                override fun run() {
                    try {
                        FavorManager.getInstance().requestSync()
                    } catch (e: Exception) {
                        LogUploader.logError("MainActivity", "Error", e)
                    }

                }
            })
        }
    }
}
