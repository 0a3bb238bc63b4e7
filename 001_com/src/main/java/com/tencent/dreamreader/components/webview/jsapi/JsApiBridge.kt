/*
 * Exposes app functions to page JavaScript through @JavascriptInterface methods and answers by
 * loading javascript: URLs into the held web view. Replies go through callJsToJson, which sends
 * the argument as JSON, or callJsFunction, which sends it as raw text; both post the load through
 * Application. The holder sets currentUrl as pages change, and its setter recomputes trustedPage,
 * which gates the user and app info methods. After onDestroy the view reference is null, so later
 * replies and context-based actions do nothing.
 */
package com.tencent.dreamreader.components.webview.jsapi

import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.tencent.base.AppContext
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.common.Utils.DeviceInfoUtils
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.NewsJump.JumpUtil
import com.tencent.dreamreader.components.Record.RecorderActivity
import com.tencent.dreamreader.components.ShareDialog.ShareBuilder
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData
import com.tencent.dreamreader.components.login.LoginConstants
import com.tencent.dreamreader.components.login.event.AbsLoginSubscriber
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.components.login.module.wx.WxUserInfo
import com.tencent.dreamreader.modules.gson.GsonProvider
import com.tencent.dreamreader.modules.login.entity.QQUserInfo
import com.tencent.dreamreader.modules.network.ApiConfig
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.report.boss.OmgIdManager
import com.tencent.dreamreader.system.Application

abstract class JsApiBridge(view: WebView?) {

    /**
     * Nulled by onDestroy; every use goes through a safe call.
     */
    var webView: WebView? = view
    var currentUrl: String = ""
        set(value) {
            // Host is null for URLs without one, such as file URLs or an empty string, and then
            // only the asset prefix can set the flag.
            field = value
            // e.g. host m.example.com against domain example.com gives .m.example.com, which ends
            // with .example.com; host badexample.com gives .badexample.com, which does not. The
            // added dot stops matches inside a label.
            val host = Uri.parse(field).host
            // The app's own pages: its assets, its backend, and the domain its login cookies are set for.
            trustedPage = field.startsWith("file:///android_asset/") || host == Uri.parse(ApiConfig.baseUrl).host
                    || host?.let { ("." + it).endsWith("." + LoginConstants.qqDomain) } == true
        }
    /**
     * Starts false, so the gated methods reply nothing until currentUrl has been set.
     */
    private var trustedPage = false
    var instanceName: String = ""

    /**
     * Gson encodes a String argument as a quoted, escaped JSON string, so the page receives text
     * rather than an object. A null arg gives javascript:cb() for callback cb, and a null callback
     * returns before anything is posted.
     */
    private fun callJsToJson(callback: String?, arg: Any?) {
        val jscode = when (arg) {
            null ->
                "javascript:$callback()"
            else ->
                "javascript:$callback(" + GsonProvider.gson.toJson(arg) + ")"
        }
        if (null == callback) {
            return
        }
        Application.getInstance().post {
            webView?.loadUrl(jscode)
        }
    }

    /**
     * The argument is spliced in through toString() with no encoding, so it must already be valid
     * JavaScript argument text. Null or empty names post nothing.
     */
    private fun callJsFunction(functionName: String?, arg: Any?) {
        if (functionName.isNullOrEmpty()) {
            return
        }
        Application.getInstance().post {
            webView?.loadUrl("javascript:" + functionName + "(" + arg.toString() + ")")
        }
    }

    @JavascriptInterface
    fun getUserInfo(callback: String) {
        // When trustedPage is false the page gets no reply at all, not an empty one.
        if (trustedPage) callJsToJson(callback, getExposeUserInfo())
    }

    /**
     * Login types 0 and 1 fill accountType and the exposed fields from the matching user info
     * class. Any other type leaves accountType empty and exposeUserInfo null, as does a user info
     * object of the wrong class. Type 1 copies no access token.
     */
    fun getExposeUserInfo(): String {
        val loginType = LoginManager.instance.getLoginType()
        val jsRet = JsApiUserInfo()
        when (loginType) {
            0 -> {
                jsRet.accountType = "QQ"
                val userInfo = LoginManager.instance.getUserInfo() as? QQUserInfo
                val exposeUserInfo = userInfo?.let {
                    JsApiExposeUserInfo().apply {
                        nick = it.nickname
                        img_url = it.headUrl
                        openid = it.openid
                        access_token = it.access_token
                        user_sign = it.userSign
                    }
                }
                jsRet.exposeUserInfo = exposeUserInfo
            }
            1 -> {
                jsRet.accountType = "WX"
                val userInfo = LoginManager.instance.getUserInfo() as? WxUserInfo

                val exposeUserInfo = userInfo?.let {
                    JsApiExposeUserInfo().apply {
                        nick = it.nick
                        img_url = it.headUrl
                        openid = it.id
                        user_sign = it.userSign
                    }
                }
                jsRet.exposeUserInfo = exposeUserInfo
            }
        }
        return GsonProvider.gson.toJson(jsRet)
    }

    @JavascriptInterface
    fun showLoginWithType(callback: String) {
        // Delegates with an empty extra, so the reply carries only the status number.
        showLoginWithType(callback, "")
    }

    @JavascriptInterface
    fun showLoginWithType(callback: String, extra: String?) {
        // e.g. extra x gives cb(1,"x") on success and cb(0,"x") on failure or logout; with no
        // extra the page gets cb(1) or cb(0). Each call registers a new subscriber.
        val callbackExtra = if (extra.isNullOrEmpty()) "" else ",\"" + extra + "\""
        LoginManager.subscribe(object : AbsLoginSubscriber() {
            override fun onLoginSuccess(type: Int) {
                callJsFunction(callback, "1$callbackExtra")
            }

            override fun onLoginFailed(type: Int) {
                callJsFunction(callback, "0$callbackExtra")
            }

            override fun onLogout() {
                callJsFunction(callback, "0$callbackExtra")
            }
        })
    }

    @JavascriptInterface
    fun getAppInfo(callBack: String) {
        // Same gate as getUserInfo.
        if (trustedPage) callJsToJson(callBack, getAppInfo())
    }

    /**
     * Builds a flat JSON object of version and device identifiers. omgid and omgMid both carry the
     * same id, and HashMap leaves the key order unspecified.
     */
    fun getAppInfo(): String {
        val appInfo: MutableMap<String, String> = HashMap()
        appInfo["version"] = AppContext.getCachedVersionName()
        appInfo["deviceId"] = DeviceInfoUtils.getImei()
        appInfo["imsi"] = DeviceInfoUtils.getImsi()
        appInfo["versionForDreamReader"] = AppContext.getVersionCode().toString() + "_android_" + AppContext.getCachedVersionName()
        appInfo["omgid"] = OmgIdManager.getInstance().omgId
        appInfo["omgMid"] = OmgIdManager.getInstance().omgId
        appInfo["omgbizid"] = OmgIdManager.getInstance().omgBizId
        return GsonProvider.gson.toJson(appInfo)
    }

    /**
     * Only drops the view reference; loads already posted then find it null and do nothing.
     */
    fun onDestroy() {
        webView = null
    }

    /**
     * Does nothing unless the view's context is a BaseActivity.
     */
    @JavascriptInterface
    fun closeWebview() {
        (webView?.context as? BaseActivity)?.quitActivity()
    }

    @JavascriptInterface
    fun showShareMenu(title: String? = "", desc: String? = "", icon: String? = "", share_url: String? = "") {
        webView?.context?.also {
            ShareBuilder.FACTORY.create(it)
                    .setShareData(ShareData().apply {
                        this.title = title ?: ""
                        this.description = desc ?: ""
                        this.imageUrl = icon ?: ""
                        this.pageUrl = share_url ?: ""
                    })
                    .setFromPage("webPage")
                    .build()
                    .show()
        }

    }

    @JavascriptInterface
    fun enterRecordPage(article_type: String? = "", article_id: String? = "",
                        article_title: String? = "", article_summary: String? = "") {
        // A null or empty id shows a debug tip and launches nothing. A null type falls back to
        // "1".
        if (article_id.isNullOrEmpty()) {
            TipsToast.getInstance().showDebugTips("enterRecordPage failure , articleId is null")
            return
        }
        webView?.context?.also {
            RecorderActivity.launch(it, Item().apply {
                this.article_type = article_type ?: "1"
                this.article_id = article_id ?: ""
                this.title = article_title ?: ""
                long_summary = article_summary ?: ""
            })
        }
    }


    @JavascriptInterface
    fun pauseAudioVoice() {
        // Checks the state first, so repeated calls leave playback paused.
        if(GlobalPlayManager.isPlaying()){
            GlobalPlayManager.pause()
        }
    }

    @JavascriptInterface
    fun playAudioVoice() {
        // togglePlay is called only when nothing is playing, so here it always starts playback.
        if(!GlobalPlayManager.isPlaying()){
            GlobalPlayManager.togglePlay()
        }
    }

    @JavascriptInterface
    fun startActivityByScheme(scheme: String?) {
        // A null or empty scheme shows a debug tip instead of jumping.
        if (scheme.isNullOrEmpty()) {
            TipsToast.getInstance().showDebugTips("JsApi:scheme is null , " + scheme)
            return
        }
        webView?.context?.also {
            JumpUtil.jumpByScheme(it, scheme?:"")
        }
    }

}
