package com.tencent.dreamreader.components.NewsJump

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.io.Serializable
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.common.Utils.LaunchSource
import com.tencent.dreamreader.components.BaseDataModule.GlobalDataManager
import com.tencent.dreamreader.components.ChallengePage.ChallengeActivity
import com.tencent.dreamreader.components.DetailPages.WebBrowser.WebBrowserActivity
import com.tencent.dreamreader.components.DetailPages.helper.ItemNavigator
import com.tencent.dreamreader.components.MyMessage.MyMessageActivity
import com.tencent.dreamreader.components.Ranking.RankingActivity
import com.tencent.dreamreader.components.RecordSelection.RecordSelectionActivity
import com.tencent.dreamreader.components.Splash.MainActivity
import com.tencent.dreamreader.components.Splash.params.JumpParams
import com.tencent.dreamreader.components.main.adapter.ChannelInfo
import com.tencent.dreamreader.components.main.presenter.InsertArticleInfo
import com.tencent.dreamreader.components.main.presenter.MainContract
import com.tencent.dreamreader.components.main.presenter.PresenterMarker
import com.tencent.dreamreader.components.usercenter.productmgr.ProductManageActivity
import com.tencent.dreamreader.framework.fragment.FragmentWrapperActivity
import com.tencent.dreamreader.framework.fragment.UserIdParams
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.CommonService.lifecycle.ActivityStack
import com.tencent.dreamreader.push.PushReportHelper
import com.tencent.dreamreader.system.Application
import com.tencent.news.event.bus.RxBus
import java.net.URLDecoder
import org.json.JSONObject

/**
 * The given activity is the context for every startActivity call, and it is the activity that
 * finishIfNeeded closes; with keepActivity true it is never finished here.
 */
class NewsJumpManager(private var activity: Activity, private val keepActivity: Boolean = false) {

    /**
     * Stays null until handleIntent runs; the jump methods that use `?.let { } ?: return false`
     * report failure while it is null.
     */
    private var pendingIntent: Intent? = null
    private val logTag = "NewsJmpMgr"
    /**
     * Defaults to true, and the extra is also read with a default of true, so an intent without
     * the extra is treated as a cold start and reports its launch source.
     */
    private var coldStart = true
    private val schemeData: JumpParams = JumpParams()
    private var extraData = ""

    /**
     * Returns true only when a route succeeds; any Throwable is printed and swallowed. In every
     * other case the home fallback runs and the caller still receives false.
     */
    fun handleIntent(intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        pendingIntent = intent
        var jumped = false
        try {
            // Must come first because every branch below, and each jump method, reads from
            // schemeData.
            schemeData.readFromIntent(intent)
            coldStart = intent.getBooleanExtra("key_is_clod_start", true)
            if (coldStart) {
                LaunchSource.setSourceAndReport(schemeData.from, true)
            }
            if (schemeData.isPush) {
                jumped = jumpFromPush()
            } else {
                jumped = dispatchScheme(intent.data)
            }
            if (jumped) {
                return true
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Nothing handled the intent: fall back to the home page
        jumpToHome()
        return jumped

    }

    fun getActivity(): Activity {
        return activity
    }

    private fun dispatchScheme(uri: Uri): Boolean {
        // Unknown hosts yield false, which makes handleIntent fall back home; "jumphome" counts as
        // success because jumpToHome always returns true.
        return when (uri.host) {
            "jumparticle", "jumpdetail" -> jumpToDetail()
            "jumpcp" -> jumpToAnchorPage()
            "jumpranking" -> jumpToRanking()
            "jumprecordlist" -> jumpToRecordList()
            "jumpproduct" -> jumpToProduct()
            "jumph5" -> jumpToH5()
            "jumpchallenge" -> jumpToChallenge()
            "jumpmsg" -> jumpToMessage()
            "jumphome" -> jumpToHome()
            "thirdpush" -> handlePushUri(uri)
            else -> false
        }
    }

    private fun handlePushUri(uri: Uri): Boolean {
        try {
            val from = uri.getQueryParameter("from")
            val originalUrl = uri.getQueryParameter("params")
            val dreamReaderUrl = StringBuilder("dreamreader://")
            // Malformed JSON throws JSONException, and the catch below turns that into a home
            // jump.
            val params = JSONObject(originalUrl)
            val page = params.optString("p", "")
            var index = ""
            dreamReaderUrl.append(when(page) {
                "msg" -> {
                    index = "0"
                    "jumpmsg"
                }
                "notice" -> {
                    index = "1"
                    "jumpmsg"
                }
                else -> "jumpdetail"
            } + "?")
            // An empty value and the literal text "null" are left out of the rebuilt URL.
            if (from != "" && from != "null") {
                dreamReaderUrl.append("from=$from&")
            }
            val articleId = params.optString("i", "")
            // optString never returns null, so this check only skips empty ids.
            if (!articleId.isNullOrEmpty()) {
                dreamReaderUrl.append("id=$articleId&")
            }
            val channelId = params.optString("s", "")
            if (!channelId.isNullOrEmpty()) {
                dreamReaderUrl.append("chlid=$channelId&")
            }
            if (index != "") {
                dreamReaderUrl.append("index=$index&")
            }
            LogUploader.logDebug(logTag, "push uri:" + uri + " , scheme:" + dreamReaderUrl.toString())
            // pendingIntent has normally been set by handleIntent already; a bare VIEW intent is
            // created only when it is still null.
            if (pendingIntent == null) {
                pendingIntent = Intent()
                pendingIntent?.action = Intent.ACTION_VIEW
            }
            // Overwriting the data of the same intent keeps its original extras, while the host
            // changes to jumpmsg or jumpdetail for the second dispatch.
            pendingIntent?.data = Uri.parse(dreamReaderUrl.toString())
            // Only these four vendor values send a click report; any other from value sends none.
            when (from) {
                "huawei" -> {
                    PushReportHelper.sendinPushClick("huaweiPush", articleId)
                }
                "miPush" -> {
                    PushReportHelper.sendinPushClick("miPush", articleId)
                }
                "oppoPush" -> {
                    PushReportHelper.sendinPushClick("oppoPush", articleId)
                }
                "meizuPush" -> {
                    PushReportHelper.sendinPushClick("meizuPush", articleId)
                }
            }
            // Re-entry re-reads JumpParams from the rewritten URI. Its host is no longer
            // thirdpush, so it resolves to the detail or message route rather than looping.
            return handleIntent(pendingIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUploader.logError(logTag, uri.toString(), e)
        }

        return jumpToHome()
    }

    /**
     * "detail" opens the article, while "msg" and "notice" open MyMessageActivity on tab 0 or 1.
     * Any other page type returns false without finishing, leaving handleIntent to go home.
     */
    private fun jumpFromPush(): Boolean {
        val pageType = schemeData.pageType
        when (pageType) {
            "detail" -> {
                PushReportHelper.sendinPushClick("push", schemeData.articleId)

                reportJumpEvent(schemeData.channelId, schemeData.articleId, schemeData.voiceId)
                ItemNavigator.getInstance().navigateFrom(activity, schemeData.toItem(), schemeData.from)
            }
            "msg", "notice" -> {
                MyMessageActivity.launch(activity, if ("msg" == pageType) 0 else 1)
            }
            else -> return false
        }
        finishIfNeeded()
        return true
    }

    /**
     * An empty articleId shows a debug tip and goes home but still returns true. On an exception
     * it goes home and returns false.
     */
    private fun jumpToDetail(): Boolean {
        try {
            if (!schemeData.articleId.isNullOrEmpty()) {
                ItemNavigator.getInstance().navigateFrom(activity, schemeData.toItem(), schemeData.from)
                reportJumpEvent(schemeData.channelId, schemeData.articleId, schemeData.voiceId)
                finishIfNeeded()
            } else {
                TipsToast.getInstance().showDebugTips("article_id is " + schemeData.articleId)
                jumpToHome()
            }
        } catch (e: Exception) {
            LogUploader.logError(logTag, "startDetailActivityWithScheme#jump failed Exception: " + pendingIntent?.data, e)
            jumpToHome()
            return false
        }
        return true
    }

    /**
     * Reuses the launch intent so its data and extras reach the message page. Returns true even
     * when pendingIntent is null and nothing starts.
     */
    private fun jumpToMessage(): Boolean {

        try {
            pendingIntent?.setClass(activity, MyMessageActivity::class.java)
            pendingIntent?.let { startActivitySafely(it) }
        } catch (e: Exception) {
            LogUploader.logError(logTag, "startMessageActivityWithScheme#jump failed Exception: " + pendingIntent?.data, e)
            return false
        }
        return true
    }

    /**
     * UserIdParams reads the user id from the routed intent. A missing id only shows a debug tip
     * and returns false, so handleIntent goes home.
     */
    private fun jumpToAnchorPage(): Boolean {
        try {
            pendingIntent?.let { intent ->
                val param = UserIdParams()
                param.readFromIntent(intent)
                val userId = param.userId
                if (!userId.isNullOrEmpty()) {
                    intent.setClass(activity, FragmentWrapperActivity::class.java)

                    val channelInfo = ChannelInfo("anchor_page")
                    channelInfo.setTag("key_user_id", userId)
                    // The cast picks the Serializable overload of putExtra; if ChannelInfo were
                    // not Serializable, the ClassCastException would be logged and false returned.
                    intent.putExtra("key_params", channelInfo as Serializable)
                    return startActivitySafely(intent)
                } else {
                    TipsToast.getInstance().showDebugTips("userId is " + userId)
                }
            } ?: return false
        } catch (e: Exception) {
            LogUploader.logError(logTag, "startCpActivityWithScheme#jump failed Exception: " + pendingIntent?.data, e)
        }
        return false

    }

    /**
     * Retargets the launch intent, so the ranking page sees the same data and extras as the
     * scheme.
     */
    private fun jumpToRanking(): Boolean {
        try {
            pendingIntent?.let { intent ->
                intent.setClass(activity, RankingActivity::class.java)
                return startActivitySafely(intent)
            } ?: return false
        } catch (e: Exception) {
            LogUploader.logError(logTag, "startRankingActivityWithScheme#jump failed Exception: " + pendingIntent?.data, e)
        }
        return false

    }

    /**
     * Same retargeting as the ranking route, aimed at RecordSelectionActivity.
     */
    private fun jumpToRecordList(): Boolean {
        try {
            pendingIntent?.let { intent ->
                intent.setClass(activity, RecordSelectionActivity::class.java)
                return startActivitySafely(intent)
            } ?: return false
        } catch (e: Exception) {
            LogUploader.logError(logTag, "startRecordListActivityWithScheme#jump failed Exception: " + pendingIntent?.data, e)
        }
        return false

    }

    /**
     * Same retargeting, aimed at ProductManageActivity.
     */
    private fun jumpToProduct(): Boolean {
        try {
            pendingIntent?.let { intent ->
                intent.setClass(activity, ProductManageActivity::class.java)
                return startActivitySafely(intent)
            } ?: return false
        } catch (e: Exception) {
            LogUploader.logError(logTag, "startProductActivityWithScheme#jump failed Exception: " + pendingIntent?.data, e)
        }
        return false
    }

    /**
     * The URL is taken from the "h5" extra first and from the "h5" query parameter only when the
     * extra is empty. Either value is URL-decoded before it goes to WebBrowserActivity.
     */
    private fun jumpToH5(): Boolean {
        try {
            var h5Url = try {
                pendingIntent?.getStringExtra("h5") ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            if (h5Url == "") {
                h5Url = pendingIntent?.data?.getQueryParameter("h5").let { h5Url ->
                    if (h5Url.isNullOrEmpty()) "" else h5Url
                }
            }
            if (h5Url.isNotEmpty()) {
                val intent = Intent(activity, WebBrowserActivity::class.java)
                intent.putExtra("intent_key_url", URLDecoder.decode(h5Url, "UTF-8"))
                return startActivitySafely(intent)
            } else {
                TipsToast.getInstance().showDebugTips("h5Url is " + h5Url)
            }
        } catch (e: Exception) {
            LogUploader.logError(logTag, "startRankingActivityWithScheme#jump failed Exception: " + pendingIntent?.data, e)
        }
        return false
    }

    /**
     * Starts loading the challenge list for news_id before the activity opens. A fresh Intent is
     * used, so extras from the launch intent are not carried over.
     */
    private fun jumpToChallenge(): Boolean {
        try {
            if (!schemeData.articleId.isNullOrEmpty()) {
                var bundle = Bundle();
                bundle.putString("news_id", schemeData.articleId)
                GlobalDataManager.getInstance().loadPageData("key_challenge_list", bundle)

                Intent().apply {
                    putExtra("news_id", schemeData.articleId)
                    putExtra("key_channel_id", schemeData.channelId)
                    setClass(activity, ChallengeActivity::class.java)
                    return startActivitySafely(this)
                }
            } else {
                TipsToast.getInstance().showDebugTips("articleId is articleId")
            }
        } catch (e: Exception) {
            LogUploader.logError(logTag, "startChallengeActivityWithScheme#jump failed Exception: " + pendingIntent?.data, e)
        }

        return false
    }

    /**
     * Closes the other activities, then retargets pendingIntent to MainActivity with CLEAR_TOP.
     * Always returns true; when pendingIntent is null, nothing starts but the report and finish
     * still happen.
     */
    private fun jumpToHome(): Boolean {
        ActivityStack.finishOthers()
        val intent = pendingIntent
        intent?.setClass(activity, MainActivity::class.java)
        // Must be read before the next line, because that line replaces the intent data with the
        // host activity's own data. Example: ...?auto_play=true gives true, while a missing or
        // other value gives false.
        val autoPlay = (pendingIntent?.data?.getQueryParameter("auto_play") ?: "false") == "true"
        intent?.data = activity.intent.data
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent?.putExtra("splash_jump_from_scheme", true)
        intent?.putExtra("auto_play", autoPlay)
        if (intent != null) {
            startActivitySafely(intent)
        }
        reportJumpEvent(schemeData.channelId, schemeData.articleId, schemeData.voiceId)
        finishIfNeeded()
        return true
    }

    /**
     * When the host activity is the task root, the start is immediate; otherwise it is posted with
     * a 50 ms delay. Always returns true, so callers report false only on null intents or
     * exceptions.
     */
    private fun startActivitySafely(intent: Intent): Boolean {
        if (activity.isTaskRoot) {
            activity.startActivity(intent)
        } else {
            Application.getInstance().postDelayed({
                activity.startActivity(intent)
            }, 50)
        }
        finishIfNeeded()
        return true
    }

    /**
     * Null ids become empty strings before being published; subscribers of PresenterMarker read
     * MainContract.configValue and insertInfo.
     */
    private fun reportJumpEvent(channelId: String, articleId: String?, voiceId: String?) {
        MainContract.configValue = channelId
        MainContract.insertInfo = InsertArticleInfo(articleId ?: "", voiceId ?: "")
        RxBus.getDefault().post(PresenterMarker())
    }

    /**
     * Can run more than once per jump, because startActivitySafely and several routes each call
     * it.
     */
    private fun finishIfNeeded() {
        if (!keepActivity) {
            activity.finish()
        }
    }
}
