package com.tencent.dreamreader.components.login.module

import android.content.Intent
import android.os.Bundle
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Favor.FavorManager
import com.tencent.dreamreader.components.login.LoginActivity
import com.tencent.dreamreader.components.login.LoginContract
import com.tencent.dreamreader.components.login.boss.LoginBossUtils
import com.tencent.dreamreader.components.login.event.AbsLoginSubscriber
import com.tencent.dreamreader.components.login.event.LoginEvent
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
                        com.tencent.dreamreader.modules.login.wx.WxLoginHelper.interceptor()
                    }
                    else -> {
                        null
                    }
                }

        //启动登录，弹出登录窗口
        fun launchLogin(logic: AbsLoginSubscriber?) {
            launchLogin(logic, LoginBossUtils.unknown)
        }

        /**
         * @param from 登录入口
         */
        fun launchLogin(logic: AbsLoginSubscriber?, from: String) {
            val extras = Bundle()
            extras.putString(LoginBossUtils.from, from)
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
                        FavorManager.ACCESSOR.getUserId().requestSync()
                    } catch (e: Exception) {
                        LogUploader.logError("MainActivity", "Error", e)
                    }

                }
            })
        }
    }
}
