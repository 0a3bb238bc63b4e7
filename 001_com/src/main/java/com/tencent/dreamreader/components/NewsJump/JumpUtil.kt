/*
 * Sends a URL or link string to the screen that should handle it, and reads ids back out of
 * intents. jumpByUrl looks at the URI scheme: "dreamreader" links go to jumpByScheme and http or
 * https links go to openWebBrowser. jumpByScheme either resolves the link in place through
 * NewsJumpManager, when given an Activity, or starts NewsJumpActivity with the link as its intent
 * data. All four jump methods return a Boolean and catch any Exception, log it through LogUploader
 * and return false. The getters try an intent extra first and then fall back to query parameters
 * of the intent's data URI.
 */
package com.tencent.dreamreader.components.NewsJump

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.tencent.dreamreader.components.DetailPages.WebBrowser.WebBrowserActivity
import com.tencent.dreamreader.log.LogUploader

class JumpUtil {
    companion object {

        /**
         * Tag attached to every LogUploader entry written from this class.
         */
        private const val tagName = "JumpUtil"

        /**
         * A getter that builds a new lambda on each read. It returns true, and logs an error, only
         * for a zero-length string, so a string of spaces passes as a URL.
         */
        private val isEmptyUrl:(url:String) -> Boolean
            get() = { url ->
                if (url.isEmpty()) { 
                    LogUploader.logError(tagName, "Not a valid url . url : $url")
                    true
                } else {
                    false
                }
            }

        /**
         * 自动识别启动方式 , 用于需要支持http和schema 的情况
         */
        fun jumpByUrl(context: Context, url: String): Boolean {

            // An empty URL is rejected before any parsing, so nothing is launched.
            if (isEmptyUrl(url))
                return false
            return try {
                // A string with no scheme parses to a null scheme and falls into the else branch,
                // which logs it and returns false.
                when (Uri.parse(url).scheme) {
                    "dreamreader" -> jumpByScheme(context, url)
                    "https" ,"http" -> openWebBrowser(context, url)
                    else -> {
                        LogUploader.logError(tagName, "Not a valid url . url : $url")
                        false
                    }
                }
            } catch (e: Exception) {
                // Failures from parsing or from the chosen launch path both end up here and become
                // false.
                LogUploader.logError(tagName, "startActivityWithUrl#jump failed Exception: $url", e)
                false
            }

        }

        fun jumpByScheme(context: Context, scheme: String):Boolean{
            if(isEmptyUrl(scheme))
                return false
            return try {
                // With an Activity, the link is resolved in place by startActivityWithScheme. Any
                // other context starts NewsJumpActivity with the link set as the intent data.
                if(context is Activity){
                    startActivityWithScheme(context , scheme)
                }else{
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(scheme)
                    // A context that is not an Activity needs a new task to start an activity
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    intent.putExtra("key_is_clod_start" , false)
                    intent.setClass(context , NewsJumpActivity::class.java)
                    context.startActivity(intent)
                }
                // True here only means that no exception was thrown while handing off the link.
                true
            }catch (e:Exception){
                LogUploader.logError(tagName, "startActivityWithScheme#jump failed Exception: $scheme", e)
                false
            }
        }

        /**
         * Wraps the link in an ACTION_VIEW intent, adds the bundle's extras if one is given, and
         * returns whatever NewsJumpManager.handleIntent returns for this Activity, or false if
         * anything throws. Unlike the other entry points, it does not check for an empty string
         * first.
         */
        fun startActivityWithScheme(activity: Activity, scheme: String, bundle: Bundle? = null): Boolean {
            return try {

                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(scheme)

                if(bundle != null){
                    intent.putExtras(bundle)
                }

                val manager = NewsJumpManager(activity, true)

                return manager.handleIntent(intent)
            } catch (e: Exception) {
                LogUploader.logError(tagName, "startActivityWithScheme#jump failed Exception: $scheme", e)
                false
            }
        }

        fun openWebBrowser(context: Context, url: String, title:String = ""): Boolean {
            if(isEmptyUrl(url))
                return false

            return try {
                Intent(context , WebBrowserActivity::class.java).apply {
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // context outside an Activity, such as the application context.
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // The URL and the title, which defaults to an empty string, travel as extras
                    // for WebBrowserActivity to read.
                    putExtra("intent_key_url" , url)
                    putExtra("intent_key_title" , title)
                }.run {
                    context.startActivity(this)
                }

                true
            } catch (e: Exception) {
                e.printStackTrace()
                LogUploader.logError(tagName, "startWebBrowserActivity#jump failed Exception: $url", e)
                false
            }

        }

        /**
         * 兼容多种方式的新闻id
         */
        fun getNewsId(intent:Intent?):String?{
            if (intent != null) {
                var newsId = intent.getStringExtra("news_id")
                if(newsId.isNullOrEmpty()){
                    newsId = intent?.data?.getQueryParameter("id")?:""
                }

                if(newsId.isNullOrEmpty()) {
                    newsId = intent?.data?.getQueryParameter("news_id") ?: ""
                }

                if(newsId.isNullOrEmpty()){
                    newsId = intent.getStringExtra("pushserviceid")
                }
                return newsId
            }
            return ""
        }
        fun getChannelId(intent:Intent?):String{
            // Uses the detail channel extra first, then the "chlid" query parameter, then
            // "key_channel_id". It returns "" when none is set or the intent is null.
            if(intent != null) {
                var chid = intent.getStringExtra("com.tencent_news_detail_chlid")?:""
                if (chid.isEmpty()){
                    chid= intent?.data?.getQueryParameter("chlid")?:""
                }
                if(chid.isEmpty()){
                    chid = intent?.data?.getQueryParameter("key_channel_id")?:""
                }
                return chid
            }

            return ""

        }

        /**
         * Uses the "article_type" extra, then the query parameter of the same name, and "" if
         * neither is present. Unlike the other getters, it takes a non-null intent.
         */
        fun getArticleType(intent: Intent):String{
            var articleType = intent.getStringExtra("article_type")?:""
            if(articleType.isEmpty()){
                articleType = intent?.data?.getQueryParameter("article_type")?:""
            }
            return articleType
        }

    }
}
