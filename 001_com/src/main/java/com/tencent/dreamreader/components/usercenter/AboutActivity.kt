/*
 * The About screen shows the version, device id and build channel, and wires up its controls. The
 * controls copy device identifiers to the clipboard, open the license page, and open a hidden
 * debug screen after rapid taps on the icon. The title bar's right button leads, after a login if
 * needed, to a dialog with three ways to send logs: WeChat, QQ or the server. The tap-counting
 * fields are shared between updateInfoViews, which seeds the previous tap time, and the icon
 * listener.
 */
package com.tencent.dreamreader.components.usercenter

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.text.ClipboardManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.base.AppContext
import com.tencent.common.util.TipsToast
import com.tencent.storage.FilePaths
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds.ViewIds
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.common.Utils.DeviceInfoUtils
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.NewsJump.JumpUtil
import com.tencent.dreamreader.components.login.LoginActivity
import com.tencent.dreamreader.components.login.boss.LoginBossUtils
import com.tencent.dreamreader.components.login.event.AbsLoginSubscriber
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.components.login.module.wx.WxApiHolder
import com.tencent.dreamreader.components.login.module.wx.WxEntryManager
import com.tencent.dreamreader.components.view.titlebar.RightTextTitleBar
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.log.LogUploader2 as ServerLogUploader
import com.tencent.dreamreader.report.boss.OmgIdManager
import com.tencent.dreamreader.system.Application
import com.tencent.news.utils.platform.PlatformInfo
import com.tencent.news.utils.platform.DeviceUtils
import com.tencent.news.utils.view.DialogUtils

class AboutActivity : BaseActivity() {

    /**
     * The time of the last icon tap; a tap within clickIntervalMs of it extends the current run of
     * taps.
     */
    private var previousClickTime : Long = 0

    private var currentClickTime : Long = 0

    private var clickCount = 0

    companion object {

        /**
         * Computed once when the companion is first used and shared by every instance, with a "V"
         * prefix.
         */
        val versionName: String = "V" + AppContext.getCachedVersionName()

        fun startAboutActivity() {
            Intent().run {
                // Android requires this flag to start an activity from the application context
                // rather than from an activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                setClass(Application.getInstance(), AboutActivity::class.java)
                Application.getInstance().startActivity(this)
            }
        }

        /**
         * Joins the omgId, IMEI, Android ID and IMSI on separate lines for the copy button.
         */
        fun getDebugInfo(): String {
            return "omgId: ${OmgIdManager.getInstance().omgId}\n" +
                    "imei: ${DeviceInfoUtils.getImei()}\n" +
                    "androidId: ${DeviceUtils.getAndroidId(Application.getInstance())}\n" +
                    "imsi: ${DeviceInfoUtils.getImsi()}"
        }
    }

    private val clickIntervalMs = 800
    private val clickTarget = 4

    /**
     * The dialog's click handler maps the item index to an action by position, so this order must
     * match the when branches in showLogDialog.
     */
    private var shareOptions: Array<String> = arrayOf("发送日志到微信", "发送日志到QQ", "发送日志到服务器")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a4)
        updateInfoViews()
        bindClickListeners()
    }

    fun updateInfoViews() {
        //显示版本号
        findViewById<TextView>(ViewIds.versionTv)
                .text = "${resources.getString(R.string.b5)}$versionName"

        //显示设备唯一号
        findViewById<TextView>(ViewIds.deviceIdTv)
                .text = OmgIdManager.getInstance().omgId

        // Seeds the tap timer at screen open, so a first tap within 800 ms of opening already
        // counts as 1.
        previousClickTime = System.currentTimeMillis()


        findViewById<TextView>(ViewIds.tencentBuild).text = "Build_${AppContext.getChannel()} Sample_App"
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(ViewIds.icon).setOnClickListener {
            currentClickTime = System.currentTimeMillis()
            // A pause longer than 800 ms resets the run. For example, taps at 0, 300, 600, 900 and
            // 1200 ms after a pause count 0, 1, 2, 3, 4, and the fifth opens the debug screen. The
            // count keeps rising past 4, so more fast taps do not reopen it until a pause resets
            // it.
            if (currentClickTime - previousClickTime > clickIntervalMs) {
                clickCount = 0
            } else {
                clickCount++
                if (clickCount == clickTarget) {
                    Intent().run {
                        setClass(this@AboutActivity, SurpriseDebugActivity::class.java)
                        startActivity(this)
                    }
                }
            }
            previousClickTime = currentClickTime
        }

        findViewById<RightTextTitleBar>(ViewIds.titlebar)
                .setLeftBtnClickListener(View.OnClickListener { quitActivity() })

        // Copies the text from getDebugInfo to the clipboard and shows a toast.
        findViewById<TextView>(ViewIds.copyDeviceId).setOnClickListener {
            val clipboardManager: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE)
                    as ClipboardManager
            val debugInfo: String = getDebugInfo()
            if (!TextUtils.isEmpty(debugInfo)) {
                clipboardManager.text = debugInfo
                TipsToast.getInstance().showTipsOld("复制成功")
            } else {
                TipsToast.getInstance().showTipsFallback("复制失败")
            }
        }

        findViewById<TextView>(ViewIds.softwareProtocol)
                .setOnClickListener {
                    // The address is read from the common preferences, falling back to a built-in
                    // default.
                    val softwareUrl = CommonPrefs.getString(
                            "software_protocol_url",
                            "https://app.example/static/agreement/license_agreement.html")
                    val title = getString(R.string.bn)
                    JumpUtil.openWebBrowser(this, softwareUrl, title)
                }

        findViewById<RightTextTitleBar>(ViewIds.titlebar)
                .setRightBtnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The log dialog is reached only when logged in. Otherwise the login flow
                        // is launched with its toast disabled and an origin entry, and the
                        // subscriber opens the dialog once login succeeds.
                        if (LoginManager.isLogin()) {
                            showLogDialog()
                        } else {
                            Bundle().run {
                                putBoolean(LoginActivity.ENABLE_TOAST_KEY, false)
                                putString(LoginBossUtils.getFrom(), LoginBossUtils.getAbout())
                                LoginManager.launchLogin(object : AbsLoginSubscriber() {
                                    override fun onLoginSuccess(loginSource: Int) {
                                        showLogDialog()
                                    }
                                }, this)
                            }
                        }
                    }
                })
    }

    private fun showLogDialog() {
        DialogUtils.createDialogBuilder(this)
                .setTitle("上报日志")
                .setItems(shareOptions, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        when (which) {
                            0 -> {
                                shareToWeChat()
                            }
                            1 -> {
                                shareToQQ()
                            }
                            2 -> {
                                uploadLogToServer()
                            }
                        }
                    }
                })
                .show()
    }

    private fun shareToWeChat() {
        // If WeChat is not installed, shows a tip and stops before any log is sent.
        if (!WxApiHolder.getWxApi().isWXAppInstalled) {
            TipsToast.getInstance().showTipsIfEnabled("对不起，您尚未安装微信客户端")
            return
        }
        WxEntryManager.getInstance().sendLog()
    }

    private fun shareToQQ() {
        TipsToast.getInstance().showTipsIfEnabled("正在上传日志，请稍候...")
        // Zips the existing log files and hands the archive to QQ's JumpActivity through an
        // explicit ACTION_SEND intent. If any step throws, the rest of the block, including
        // stopLogcat, is skipped.
        Application.getInstance().post {
            //上传zip包
            try {
                val file = LogUploader.zipLogs(LogUploader.listExistingPaths())
                val intent = Intent(Intent.ACTION_SEND).apply {
                    component = ComponentName("com.tencent.mobileqq",
                            "com.tencent.mobileqq.activity.JumpActivity")
                    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(this@AboutActivity,
                                FilePaths.fileProviderAuthority,
                                file)
                    } else {
                        Uri.fromFile(file)
                    }
                    putExtra(Intent.EXTRA_STREAM, uri)
                    type = "*/*"
                }
                startActivity(intent)
                LogUploader.stopLogcat()
            } catch (e: Throwable) {
            }
        }
    }

    private fun uploadLogToServer() {
        // Shows the progress tip before the upload starts.
        TipsToast.getInstance().showTips("正在上传日志，请稍候...")
        ServerLogUploader.upload(true)
    }
}
