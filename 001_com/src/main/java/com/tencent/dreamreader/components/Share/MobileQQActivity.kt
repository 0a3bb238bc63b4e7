/*
 * Shares one ShareData item to mobile QQ through the Tencent SDK from a short-lived activity. On
 * first creation, onCreate reads the ShareData extra. checkAndShare then confirms that QQ is
 * installed and new enough, creates the Tencent instance and calls doShare, which fills a Bundle
 * and hands it to shareToQQ. The SDK result comes back through onActivityResult to UIListener,
 * which shows a tip and closes the activity. mShareData must be set before callbackListener is
 * first read, because the listener is built lazily from its fromPage.
 */
package com.tencent.dreamreader.components.Share

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.ShareDialog.entity.ShareData
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.DebugUtils
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import java.lang.ref.WeakReference

class MobileQQActivity : BaseActivity() {

    private val ctxContext: Context by lazy { Application.getInstance() }

    /**
     * Built on first read, in sendToQQ or onActivityResult, so it captures mShareData.fromPage
     * only after onCreate has assigned mShareData.
     */
    private val callbackListener by lazy {
        UIListener(this, mShareData.fromPage)
    }

    private var mTencent: Tencent? = null

    private lateinit var mShareData: ShareData

    /**
     * Results of getQQStatus; checkAndShare continues only on INSTALLED and finishes the activity
     * with a tip on the other two.
     */
    private val STATUS_NOT_INSTALLED = 1
    private val STATUS_INSTALLED = 2
    private val STATUS_VERSION_TOO_LOW = 3
    private val QQ_PACKAGE_NAME = "com.tencent.mobileqq"
    private val MIN_QQ_VERSION = 41 //版本号

    private var imageUrl = ""


    private var title = ""
    private var description = ""

    companion object {
        private val APP_ID = "YOUR_QQ_APP_ID"

        fun getAppId(): String = APP_ID
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity with saved state skips both reading the extra and sharing, so the
        // share is not started again.
        if (null == savedInstanceState) { // 默认savedInstanceState值为null, 表示首次启动;
            if (getIntent() != null) {
                try {
                    if (getIntent().hasExtra("share_data_qq")) {
                        // An extra of another type casts to null, and the activity closes without
                        // sharing.
                        mShareData = getIntent().getSerializableExtra("share_data_qq") as? ShareData ?: let {
                            finish()
                            return
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    finish()
                    return
                }
            }

            checkAndShare()
        }
    }

    private fun checkAndShare() {
        val status = getQQStatus(QQ_PACKAGE_NAME, MIN_QQ_VERSION.toString())
        if (status == STATUS_NOT_INSTALLED) {
            TipsToast.getInstance().showTipsIfEnabled("对不起，您尚未安装手机QQ")
            finish()
            return
        } else if (status == STATUS_VERSION_TOO_LOW) {
            TipsToast.getInstance().showTipsIfEnabled("您当前版本手机QQ暂不支持分享\n请您升级您的手机QQ")
            finish()
            return
        }
        // The Tencent instance is created only after the install and version check passes;
        // sendToQQ uses a safe call, so a null instance sends nothing.
        mTencent = Tencent.createInstance(getAppId(), ctxContext)
        doShare()
    }

    private fun doShare() {
        val params = Bundle()
        if (this.fillShareBundle(params)) {
            sendToQQ(params)
        }
    }

    private fun sendToQQ(params: Bundle?) {
        if (params != null) {
            try {
                mTencent?.shareToQQ(this, params, callbackListener)
            } catch (e: Exception) {
                LogUploader.logError("MobileQQShareError", e.toString())
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {//显示分享结果
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Hands the result back to the SDK, which dispatches it to callbackListener; the
            // activity is finished afterwards whether or not that call threw.
            Tencent.onActivityResultData(requestCode, resultCode, data, callbackListener)
        } catch (e: Exception) {
            LogUploader.logError("MobileQQShareError", e.toString())
        }
        finish()
    }

    private fun fillShareBundle(params: Bundle?): Boolean {
        if (mShareData != null && params != null) {
            // An empty image URL is replaced by a fixed default, so the imageUrl put into params
            // further down is never empty.
            imageUrl = mShareData.imageUrl
            if (imageUrl.isEmpty()) {
                imageUrl = "http://img1.gtimg.com/dwsuper/pics/hv1/201/120/2231/145101576.png"
            }
            title = mShareData.title
            description = mShareData.description
            params.putString("appName", "腾讯新闻畅听版")

            // req_type is chosen by shareWhat: picture 5, music 2, anything else 1. The picture
            // case returns here, so its bundle carries only appName, imageLocalUrl and req_type,
            // with no title, summary or targetUrl.
            if (mShareData.shareWhat == ShareData.SHARE_PIC) {
                params.putString("imageLocalUrl", mShareData.localImageUrl)
                params.putInt("req_type", 5)
                return true
            } else if (mShareData.shareWhat == ShareData.SHARE_MUSIC) {
                params.putString("audio_url", mShareData.voiceInfo?.voice_url)
                params.putInt("req_type", 2)
            } else {
                params.putInt("req_type", 1)
            }
            params.putString("site", "")
            params.putString("targetUrl", mShareData.pageUrl)
            params.putString("title", title)
            params.putString("summary", mShareData.description.trim { it <= ' ' })
            if (imageUrl.length > 0) {
                params.putString("imageUrl", imageUrl)
            }

            return true
        } else if (DebugUtils.isDebug()) {
            TipsToast.getInstance().showTipsIfEnabled("分享失败.")
        }
        return false
    }

    private fun getQQStatus(packageName: String, minVersion: String): Int {
        // Starts as NOT_INSTALLED, which is also the result when getPackageInfo throws
        // NameNotFoundException.
        var res = STATUS_NOT_INSTALLED

        try {
            val packageInfo = Application.getInstance().packageManager.getPackageInfo(packageName, 0)
            if (packageInfo != null) {
                res = STATUS_INSTALLED
                val versionName = packageInfo.versionName
                if (isVersionTooLow(versionName, minVersion)) {
                    res = STATUS_VERSION_TOO_LOW
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return res
    }


    // Returns true when the installed version is lower than the minimum version
    private fun isVersionTooLow(installVersion: String, minVersion: String): Boolean {

        // Example with minimum "41". "10.1" has a two-digit major, longer than "4", so the result
        // is false at once. "8.2.0" becomes "820", the minimum is padded to "410", and 820 >= 410
        // gives false. "4.0.5" becomes "405", which is below 410, giving true. "3.9" becomes "39",
        // the same length as "41" and smaller, giving true.
        var version = installVersion
        var minVersion = minVersion

        // A major number with more digits than the minimum's major is newer.
        val installMajor = installVersion.takeWhile { it.isDigit() }
        // Without a dot, only the first character counts as the major, so "41" yields "4".
        val minMajor = if (minVersion.contains('.')) minVersion.substringBefore('.') else minVersion.take(1)
        if (installMajor.length > minMajor.length) return false


        version = version.replace("[^0-9]".toRegex(), "")
        minVersion = minVersion.replace("[^0-9]".toRegex(), "")

        var versionStr = version.replace(".", "")
        var minVersionStr = minVersion.replace(".", "")

        // The shorter digit string is right-padded with zeros so that both compare as numbers of
        // equal length.
        if (versionStr.length > minVersionStr.length) {
            val diffLength = versionStr.length - minVersionStr.length
            if (diffLength == 0) return false

            for (x in 0..diffLength - 1) {
                minVersionStr += "0"
            }
            if (versionStr.toLong() >= minVersionStr.toLong()) return false
        } else if (versionStr.length == minVersionStr.length) {
            if (minVersionStr.toLong() <= versionStr.toLong()) return false
        } else {
            val diffLength = minVersionStr.length - versionStr.length
            if (diffLength == 0) return false

            for (x in 0..diffLength - 1) {
                versionStr += "0"
            }
            if (minVersionStr.toLong() <= versionStr.toLong()) return false
        }

        return true
    }

    override fun onDestroy() {
        // Releases the SDK instance before teardown; it is still null if checkAndShare stopped
        // before creating it.
        mTencent?.releaseResource()
        super.onDestroy()
    }

    /**
     * Receives the share result from the SDK and holds the activity only through a WeakReference.
     * If the activity has been collected, only the tip is shown. Every callback shows a tip for
     * fromPage and finishes the activity; success is reported only from onComplete.
     */
    class UIListener(activity: MobileQQActivity, private val fromPage: String) : IUiListener {

        private val activityRef = WeakReference<MobileQQActivity>(activity)

        override fun onComplete(o: Any) {
            activityRef.get()?.finish()
            ShareTipHelper.instance.showTip(true, fromPage)
        }

        override fun onError(uiError: UiError) {
            ShareTipHelper.instance.showTip(false, fromPage)
            activityRef.get()?.finish()
        }

        override fun onCancel() {
            ShareTipHelper.instance.showTip(false, fromPage)
            activityRef.get()?.finish()
        }
    }
}
