/*
 * Shows a debug screen with the build time, target API level and build type. Taps toggle a
 * version-control info text and a plugin info dump, or open the hot-patch settings screen.
 * onCreate fills the static labels first, then attaches the listeners. The two toggles refill
 * their text on each tap and then flip its visibility.
 */
package com.tencent.dreamreader.components.usercenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tencent.base.AppContext
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.VersionUpdate.VersionUtils
import com.tencent.dreamreader.components.view.titlebar.RightTextTitleBar
import com.tencent.dreamreader.plugin.PluginInfoDumper
import com.tencent.news.utils.DebugUtils
import com.tencent.news.utils.file.FileUtils
import com.tencent.sigma.HotPatchSettingActivity
import java.text.SimpleDateFormat
import java.util.Locale

class SurpriseDebugActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.b0)
        initBuildInfo()
        initClickListeners()
    }

    fun initBuildInfo() {
        // The title bar's right-hand text is hidden; only its left button is used, to quit.
        findViewById<RightTextTitleBar>(ResourceIds.ViewIds.titlebar).setRightTextVisibility(View.GONE)
        // AppContext.getTimestamp() is formatted in the device's default locale and time zone as
        // year-month-day hour:minute:second.
        findViewById<TextView>(ResourceIds.ViewIds.get_build_info)
                .text = "Build:${formatTime("yyyy-MM-dd HH:mm:ss", AppContext.getTimestamp())}"
        findViewById<TextView>(ResourceIds.ViewIds.target_api_info)
                .text = "TargetApi:${DebugUtils.getTargetApi()}"
        findViewById<TextView>(ResourceIds.ViewIds.version_info).text = "VersionInfo:${VersionUtils.getBuildType()}"
    }

    private fun initClickListeners() {
        findViewById<RightTextTitleBar>(ResourceIds.ViewIds.titlebar)
                .setLeftBtnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        quitActivity()
                    }
                })
        findViewById<TextView>(ResourceIds.ViewIds.get_svn_info)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        toggleSvnInfo()
                    }
                })
        findViewById<TextView>(ResourceIds.ViewIds.hotpatch_setting)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        startActivity(Intent(this@SurpriseDebugActivity, HotPatchSettingActivity::class.java))
                    }
                })
        findViewById<TextView>(ResourceIds.ViewIds.get_plugin_info)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        togglePluginInfo()
                    }
                })
    }

    private fun formatTime(pattern: String, milis: Long): String {
        // SimpleDateFormat.format takes the Long as a Number and reads it as milliseconds since
        // the epoch; each call makes a new formatter.
        return SimpleDateFormat(pattern, Locale.getDefault()).format(milis)
    }

    private fun toggleSvnInfo() {
        // The text is read from the file named git.ini, and a fixed prefix string is stripped from
        // it before display.
        var svnInfo = FileUtils.readFile("git.ini")
        svnInfo = svnInfo.replace("http://vcs.example", "")

        findViewById<TextView>(ResourceIds.ViewIds.setting_svn).text = svnInfo
        // The text is reloaded on every tap, even the one that hides it; any state other than
        // VISIBLE, whether GONE or INVISIBLE, switches to VISIBLE.
        if (findViewById<TextView>(ResourceIds.ViewIds.setting_svn).visibility == View.VISIBLE) {
            findViewById<TextView>(ResourceIds.ViewIds.setting_svn).visibility = View.GONE
        } else {
            findViewById<TextView>(ResourceIds.ViewIds.setting_svn).visibility = View.VISIBLE
        }
    }

    private fun togglePluginInfo() {
        // A null dump becomes an empty string, so the view never gets null text; visibility then
        // flips the same way as in toggleSvnInfo.
        findViewById<TextView>(ResourceIds.ViewIds.plugin_info).text = PluginInfoDumper.dumpPluginInfo() ?: ""
        if (findViewById<TextView>(ResourceIds.ViewIds.plugin_info).visibility == View.VISIBLE) {
            findViewById<TextView>(ResourceIds.ViewIds.plugin_info).visibility = View.GONE
        } else {
            findViewById<TextView>(ResourceIds.ViewIds.plugin_info).visibility = View.VISIBLE
        }
    }
}
