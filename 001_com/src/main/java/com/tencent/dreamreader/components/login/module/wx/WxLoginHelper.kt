/*
 * Runs a WeChat SDK login. startLogin checks the installed client and sends a SendAuth request,
 * and the SDK's answer comes back through onResp, which sorts it into error, cancel or auth code.
 * On a code, the helper subscribes once to LoginUserEvent on RxBus, bound to the remembered
 * activity, and then asks LoginUtils to log in with that code. A login event copies the returned
 * user info into a cached WxUserInfo, sets the cookie and reports success, while a logout event or
 * missing info posts failure. A single shared instance holds the activity field across these
 * calls.
 */
package com.tencent.dreamreader.components.login.module.wx

import android.text.TextUtils
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.login.LoginConstants
import com.tencent.dreamreader.components.login.event.LoginEvent
import com.tencent.dreamreader.components.login.event.LoginUserEvent
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.components.login.module.base.CustomUserInfo
import com.tencent.dreamreader.components.login.module.utils.LoginUtils
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.event.ActivityBoundAction
import com.tencent.dreamreader.modules.login.LoginLog
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.news.event.bus.RxBus
import com.trello.rxlifecycle.android.ActivityEvent
import rx.android.schedulers.AndroidSchedulers

/**
 * 微信登录管理类
 */
class WxLoginHelper private constructor() {

    /**
     * Comes from the latest startLogin. onAuthCode only continues while it is non-null, and the
     * DESTROY subscription resets it.
     */
    private var activity: BaseActivity? = null
    private val api: IWXAPI
    /**
     * 当前微信 sdk 的版本
     */
    private val wxSdkVersion: Int
        get() = api.wxAppSupportAPI

    init {
        // Fetched once. The holder object creates a single instance, so every caller shares this
        // api.
        api = WxApiHolder.getWxApi()
    }

    fun onResp(resp: SendAuth.Resp?) {
        // A null response is dropped without posting any event, so listeners receive neither fail
        // nor cancel.
        if (resp == null) {
            return
        }

        LogUploader.logDebug(LoginLog.getTag(), "onResp : " + resp.errCode)

        // For example, ERR_OK with an empty code goes to onAuthError, ERR_USER_CANCEL goes to
        // cancel, and any other code posts failure.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                if (TextUtils.isEmpty(resp.code)) {
                    onAuthError()
                } else {
                    onAuthCode(resp.code)
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> onAuthCancel()
            else -> onAuthError()
        }
    }

    /**
     * 启动微信登录
     */
    fun startLogin(activity: BaseActivity?, dowhat: String): Boolean {
        // Kept for a later onAuthCode. It is set even when a check below fails, so it holds the
        // most recent caller until that caller is destroyed.
        this.activity = activity
        activity?.lifecycle()?.takeFirst { it == ActivityEvent.DESTROY }?.subscribe {
            // Clears the field only if no later startLogin has replaced it, so an earlier
            // activity's destruction cannot wipe a newer caller.
            if (this.activity === activity) {
                this.activity = null
            }
        }

        if (!api.isWXAppInstalled) {
            TipsToast.getInstance().showTipsIfEnabled("对不起，您尚未安装微信客户端")
            return false
        }

        // A zero from wxAppSupportAPI is reported separately from a missing client, as a failure
        // to start WeChat.
        if (wxSdkVersion == 0) {
            TipsToast.getInstance().showTipsIfEnabled("微信启动失败\n请检查您的微信权限或者手动启动微信以后再试")
            return false
        }

        //当前版本是否支持分享朋友圈
        if (dowhat == WxConstants.shareTag && wxSdkVersion < 553779201) {
            TipsToast.getInstance().showTipsIfEnabled("微信版本过低\n不支持分享到朋友圈")
            return false
        }

        //当前版本是否支持微信登录
        if (wxSdkVersion < 553713665) {
            TipsToast.getInstance().showTipsIfEnabled("微信版本过低\n不支持快速登录")
            return false
        }

        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_timeline"
        // The caller's dowhat tag travels with the request as its state.
        req.state = dowhat
        api.sendReq(req)
        return true
    }

    fun onAuthError() {
        LoginEvent.postFail()
    }

    fun onAuthCancel() {
        LoginEvent.postCancel(1)
    }

    fun onAuthCode(authCode: String) {
        // Posted even when activity is null, in which case no backend login follows.
        LoginEvent.postStart(1)

        // The observer is subscribed before the login call, so it is already listening when the
        // result event is posted.
        if (activity != null) {
            // 监听用户信息结果
            observeUserInfo(activity!!)
            // 请求后台登录
            LoginUtils.login(authCode, LoginConstants.platformWechat)
        }
    }

    private fun observeUserInfo(activity: BaseActivity) {
        // takeFirst handles only the first login or logout event and then completes.
        // bindUntilEvent ends the stream if the activity is destroyed first, so no result is
        // handled.
        RxBus.getDefault().toObservable(LoginUserEvent::class.java)
                .takeFirst { it?.eventType == LoginUserEvent.LoginUserAction.getLogin() || it?.eventType == LoginUserEvent.LoginUserAction.getLogout() }
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ActivityBoundAction<LoginUserEvent>(activity) {
                    override fun handleResult(event: LoginUserEvent?) {
                        when (event?.eventType) {
                            LoginUserEvent.LoginUserAction.getLogin() -> {
                                handleUserInfo(event?.userInfo)
                            }
                            LoginUserEvent.LoginUserAction.getLogout() -> {
                                LogUploader.logDebug(LoginLog.getTag(), "GetUserInfoEvent FAIL")
                                onAuthError()
                            }
                        }
                    }
                })
    }

    /**
     * A login event without user info is treated as a failed authorisation.
     */
    private fun handleUserInfo(info: CustomUserInfo?) {
        if (info == null) {
            onAuthError()
            return
        }
        saveUserInfo(info)
    }

    private fun saveUserInfo(info: CustomUserInfo) {
        val wxUserInfo = WxUserInfo()
        wxUserInfo.nick = info.nickName
        wxUserInfo.headUrl = info.icon
        wxUserInfo.id = info.openId
        wxUserInfo.userId = info.userId
        wxUserInfo.userSign = info.userSign
        wxUserInfo.newUser = info.newUser

        // Cached before onLoginResult and postLogin run.
        WxUserInfoStore.setCachedUserInfo(wxUserInfo)

        wxUserInfo.setCookie()

        LoginManager.onLoginResult(1)
        LoginEvent.postLogin(1)
    }

    companion object {
        fun getInstance(): WxLoginHelper {
            return SingletonHolder.helper
        }
    }

    /**
     * The holder object creates the instance on first access through getInstance.
     */
    private object SingletonHolder {

        val helper = WxLoginHelper()
    }
}
