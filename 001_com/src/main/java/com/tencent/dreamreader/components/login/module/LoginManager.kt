/*
 * Starts the login screen, records which kind of account is bound, and answers questions about the
 * current user. Everything hinges on one Int in shared preferences: 0 for QQ, 1 for WX, and
 * LoginConstants.resultCancel when nothing is bound. getUserInfo uses that Int to pick the QQ or
 * WX store, and isLogin, getUserId, getUserSign and userBio all go through getUserInfo. Login
 * outcomes reach subscribers as LoginEvent on RxBus, and onLoginResult/notifyLoginResult bind or
 * unbind the stored type. Follow state for anchors lives only in memory.
 */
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
import android.text.TextUtils
import com.tencent.dreamreader.components.login.LoginConstants
import com.tencent.dreamreader.components.login.module.base.BaseUserInfo
import com.tencent.dreamreader.components.login.module.wx.WxUserInfo
import com.tencent.dreamreader.components.usercenter.UserCenterHelper
import com.tencent.dreamreader.modules.login.entity.QQUserInfo
import com.tencent.news.utils.ContextUtils as AppContextHolder

/**
 * 对外部提供的登陆模块功能
 */
class LoginManager {
    /**
     * All state and entry points sit in this companion, and app is captured once from
     * Application.getInstance() when the companion is first used.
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

        /**
         * Keeps the looked-up interceptor in loginHandler until clear or release sets it back to
         * null; those two do the same thing.
         */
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
            // The binding only takes effect when no account is stored yet; see bindAccount.
            bindAccount(accType)
        }

        /**
         * 退出登录，解除账号类型
         */
        fun notifyLoginResult(accType: Int) {
            // Clears the stored account type, but only if it currently equals accType.
            unbindAccount(accType)
        }

        fun isLoggedIn(): Boolean = isLogin()

        /**
         * getLoginType and getLoginState both return the raw stored type, so a logged-out user
         * yields LoginConstants.resultCancel.
         */
        fun getLoginType(): Int = getAccountType()

        fun getLoginState(): Int = getAccountType()

        val currentUser: UserProfile?
            get() = getUserInfo()

        fun getUid(): String = getUserId()

        /**
         * True for both null and "", and getUid returns "" when logged out, so
         * isEmptyUserId(getUid()) works as a logged-out check.
         */
        fun isEmptyUserId(userId: String?): Boolean = userId.isNullOrEmpty()

        fun getContext(): Context = app

        fun getBinder(): Application = app

        /**
         * There is no lifecycle binding and no scheduler, so the subscriber gets every LoginEvent
         * on the posting thread until it is unsubscribed.
         */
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
            // Always puts one entry under LoginBossUtils.getFrom(), so on this path the
            // bundle-size check below always passes.
            val extras = Bundle()
            extras.putString(LoginBossUtils.getFrom(), from)
            launchLogin(logic, extras)
        }

        /**
         * @param bundle 附加参数
         */
        fun launchLogin(logic: AbsLoginSubscriber?, bundle: Bundle) {
            // A null logic opens the screen with no listener. A non-null one is subscribed before
            // the activity starts and, like subscribe, is not tied to any lifecycle.
            logic?.let {
                RxBus.getDefault()
                        .toObservable(LoginEvent::class.java)
                        .subscribe(it)
            }
            //打开登录
            val intent = Intent().apply {
                setClass(LoginBinder.getApp(), LoginActivity::class.java)
                if (bundle.size() > 0) putExtras(bundle)
                // The Intent is started from the application context rather than an Activity, and
                // Android requires FLAG_ACTIVITY_NEW_TASK for that.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            LoginManager.getApp().startActivity(intent)
        }

        fun subscribeLogin(subscriber: AbsLoginSubscriber, activity: BaseActivity) {
            // Unlike subscribe, this subscription ends when the activity reaches DESTROY and
            // delivers events on the main thread.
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
            LoginEvent.getEventType()
        }

        /**
         * 处理登录后需要执行的动作
         */
        fun notifyLoginSuccess() {
            // Hands the favourites sync to TaskExecutor as a Job. Any Exception is logged under
            // the MainActivity tag instead of escaping the job.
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

        /**
         * Refers to the companion itself, the same object as INSTANCE.
         */
        val instance = this

        // 获取当前登陆用户类型
        fun getAccountType(): Int {
            return AccountPrefs.getAccountType()
        }

        fun getProfile(): UserProfile? = getUserInfo()

        /**
         * 获取当前登录用户信息
         */
        fun getUserInfo(): BaseUserInfo? {
            // For example, a stored 1 reads WxUserInfoStore, and any stored value other than 0 or
            // 1 returns null.
            when (getAccountType()) {
                0 -> { // QQ
                    return com.tencent.dreamreader.components.login.module.cache.UserCache.loadUserInfo()
                }
                1 -> { // WX
                    return com.tencent.dreamreader.components.login.module.wx.WxUserInfoStore.loadUserInfo()
                }
                else -> {
                    return null
                }
            }
        }

        //判断当前用户是否已登录
        fun isLogin(): Boolean {
            // All three must hold: a bound type, stored info for that type, and that info's own
            // isAvalible check. Otherwise getUserId, getUserSign and userBio return an empty
            // string.
            val userInfo: UserProfile? = getUserInfo() as UserProfile?
            return LoginConstants.resultCancel != getAccountType() && userInfo != null && userInfo.isAvalible()
        }

        /**
         * id是否为当前登陆用户的id
         */
        fun isCurrentUser(id: String?): Boolean {
            // For example, when logged in as "42", isCurrentUser("42") is true, while null, "" or
            // any id while logged out gives false.
            if (isLogin() && !id.isNullOrEmpty() && id == getUserId()) {
                return true
            }
            return false
        }

        /**
         * 退出
         */
        fun logout(logoutCallBack: () -> Unit = {}) {
            // Passes the current type to that interceptor's onLoginResult. With no interceptor
            // (type not 0 or 1), nothing runs and logoutCallBack is skipped too.
            val accountType = getAccountType()
            LoginManager.getInterceptor(accountType)
                    ?.let {
                        it.onLoginResult(accountType)
                        logoutCallBack()
                    }
        }

        /**
         * 更新用户信息
         */
        fun updateUserInfo(nickname: String?, headurl: String?) {
            // A null argument aborts the whole update, whereas an empty string only skips that one
            // field.
            if (nickname == null || headurl == null) return
            var isUpdate = false
            val userInfo: BaseUserInfo? = getUserInfo()
            val originNick = userInfo?.nick
            // A field is written only when it is non-empty and differs from the stored value.
            // isUpdate records whether anything changed, so unchanged info is not saved again.
            if (!TextUtils.isEmpty(nickname) && nickname != originNick) {
                userInfo?.nick = nickname
                isUpdate = true
            }
            val originUrl = userInfo?.headUrl
            if (!TextUtils.isEmpty(headurl) && headurl != originUrl) {
                userInfo?.headUrl = headurl
                // Only a head url change posts a UserCenterHelper on RxBus; a change to the
                // nickname alone is saved without it.
                RxBus.getDefault().post(UserCenterHelper())
                isUpdate = true
            }
            if (isUpdate) {
                // Saves to the same store getUserInfo read from: QQ info to UserCache, WX info to
                // WxUserInfoStore.
                when (getAccountType()) {
                    //保存用户信息
                    0 -> { // QQ
                        com.tencent.dreamreader.components.login.module.cache.UserCache.saveUserInfo(userInfo as QQUserInfo)
                    }
                    1 -> { // WX
                        com.tencent.dreamreader.components.login.module.wx.WxUserInfoStore.saveUserInfo(userInfo as WxUserInfo)
                    }
                }
            }
        }

        /**
         * 绑定账号
         */
        fun bindAccount(type: Int) {
            // A QQ or WX bind never replaces an existing binding: with 1 stored, bindAccount(0)
            // leaves 1. Passing LoginConstants.resultCancel always resets the type, and other
            // values are ignored.
            when (type) {
                0 -> { // QQ
                    if (AccountPrefs.getAccountType() == LoginConstants.resultCancel) {
                        AccountPrefs.setAccountType(0)
                    }
                }
                1 -> { // WX
                    if (AccountPrefs.getAccountType() == LoginConstants.resultCancel) {
                        AccountPrefs.setAccountType(1)
                    }
                }
                LoginConstants.resultCancel -> {
                    AccountPrefs.setAccountType(LoginConstants.resultCancel)
                }
            }
        }

        /**
         * 解除绑定
         */
        fun unbindAccount(type: Int) {
            // Clears only a matching binding: with 0 stored, unbindAccount(1) changes nothing,
            // while unbindAccount(0) resets to LoginConstants.resultCancel.
            when (type) {
                0 -> { // QQ
                    if (AccountPrefs.getAccountType() == 0) {
                        AccountPrefs.setAccountType(LoginConstants.resultCancel)
                    }
                }
                1 -> { // WX
                    if (AccountPrefs.getAccountType() == 1) {
                        AccountPrefs.setAccountType(LoginConstants.resultCancel)
                    }
                }
                LoginConstants.resultCancel -> {
                    AccountPrefs.setAccountType(LoginConstants.resultCancel)
                }
            }
        }

        fun getUserSign(): String {
            if (isLogin()) {
                // isLogin has already checked that user info is non-null.
                return getUserInfo()!!.userSign
            }
            return ""
        }

        /**
         * An empty string stands for no logged-in user, and the !! relies on isLogin having just
         * found the info non-null.
         */
        fun getUserId(): String {
            if (isLogin()) {
                return getUserInfo()!!.userId
            }
            return ""
        }

        /** The key RemoteConfigParser looks for in the network-log white list: the user's id. */
        fun getWhiteListKey(): String = getUserId()

        /**
         * Held only in memory, so the set starts empty on every process start; each read and write
         * locks the set itself.
         */
        private val followedAnchors = HashSet<String>()

        /** Whether a follow of this anchor has succeeded (AnchorFollowHelper) and not been undone since start. */
        fun isFollowing(userId: String): Boolean = synchronized(followedAnchors) { userId in followedAnchors }

        fun setFollowing(userId: String, following: Boolean) {
            synchronized(followedAnchors) { if (following) followedAnchors.add(userId) else followedAnchors.remove(userId) }
        }

        /**
         * Falls back to an empty string when the info or its userBio is null.
         */
        fun userBio(): String {
            if (isLogin()) {
                return getUserInfo()?.userBio ?: ""
            }
            return ""
        }
    }

    /**
     * 记录当前登陆账号类型
     * @type QQ || WX
     */
    private class AccountPrefs {
        /**
         * Holds the account type. A missing key reads as LoginConstants.resultCancel, which
         * LoginManager treats as the unbound state.
         */
        companion object {
            private val TAG: String = "SpMainAccount" //受影响的文件：news_main_account.xml
            private val PREFS_NAME = "news_main_account"
            private val KEY = "main_acc_type"
            /**
             * Opened once, in private mode, when AccountPrefs is first used, through the app
             * context holder.
             */
            private val prefs = AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

            fun getAccountType(): Int {
                return prefs.getInt(KEY, LoginConstants.resultCancel)
            }

            fun setAccountType(type: Int) {
                val editor = prefs.edit()
                editor.putInt(KEY, type)
                // commit writes synchronously on the calling thread. Its success flag is ignored,
                // and the debug line is logged either way.
                editor.commit()
                LogUploader.logDebug(TAG, "SpMainAccount set acc" + type)
            }
        }
    }
}
