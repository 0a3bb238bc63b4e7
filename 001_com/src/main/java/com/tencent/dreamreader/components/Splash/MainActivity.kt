/*
 * Hosts the launch flow and the home screen. onCreate either relaunches a packaged ACTION_MAIN
 * intent without its package, or starts a SplashPresenter that is given this activity as its
 * SplashCallback. The home manager is built lazily and also published in a static field for other
 * code. Tab switches can come from the launch intent, from onNewIntent or from an
 * ACTION_SWITCH_TAB broadcast, and all of them go through handleIntent. The back key is handled in
 * onKeyUp by a chain of dialog, guide, drawer, move-to-back and double-press exit.
 */
package com.tencent.dreamreader.components.Splash

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.Utils.HeadsetUtils
import com.tencent.dreamreader.common.Utils.LaunchSource
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Comment.List.CommentListDialogHelper
import com.tencent.dreamreader.components.Favor.FavorManager
import com.tencent.dreamreader.components.Splash.params.TabJumpParams
import com.tencent.dreamreader.components.Splash.presenter.SplashPresenter
import com.tencent.dreamreader.components.Splash.view.SplashController
import com.tencent.dreamreader.components.Splash.guide.GuideController
import com.tencent.dreamreader.components.home.HomeContainer
import com.tencent.dreamreader.components.home.MainHomeManager as MainHomeMgr
import com.tencent.dreamreader.components.home.slide.HomeSlidingWrapper
import com.tencent.dreamreader.components.miniplayer.MiniPlayerHolder
import com.tencent.dreamreader.components.miniplayer.PlaybackCallbackHolder
import com.tencent.dreamreader.framework.fragment.MainTabFragment
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.report.boss.AudioPauseReportHelper
import com.tencent.dreamreader.system.Application
import com.tencent.dreamreader.system.InstallInfo
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import com.tencent.news.push.utils.Md5Util

class MainActivity : BaseActivity(), SplashContract.SplashCallback, HomeContainer, PlaybackCallbackHolder {

    companion object {
        val ACTION_MAIN = Intent.ACTION_MAIN
        val ACTION_SWITCH_TAB = "com.tencent.dreamreader.switchtab"

        /**
         * Becomes true once onShowMain runs. Until then the back key calls onShowMain, and
         * afterwards it follows the exit logic. A confirmed double-press exit sets it back to
         * false.
         */
        var sQuitting = false
        var sMainHomeManager: MainHomeMgr? = null

        /**
         * Time allowed, in milliseconds, between the exit hint and a second back press for that
         * press to quit.
         */
        val DOUBLE_BACK_INTERVAL = 2000
    }

    /**
     * True when the launch intent's action is ACTION_MAIN, ignoring case. It picks the default
     * open animation and reports an icon launch.
     */
    private var isMainAction = true
    /**
     * Counts back presses toward exit, and the only values it takes are 0, 1 and 2.
     */
    private var pressCount = 0
    private var lastBackPressTime: Long = 0
    private var jumpFromScheme = false
    private var splashPresenter: SplashPresenter? = null
    private var guideController: GuideController? = null
    private var launchedExternally: Boolean = false  //外部启动路由的情况下, 跳过所有的其他判断逻辑

    private var miniPlayer: MiniPlayerHolder? = null
    /**
     * The manager is created on first access only, and the new instance is also stored in
     * sMainHomeManager.
     */
    private val mainHomeLazy: Lazy<MainHomeMgr> = lazy {
        MainHomeMgr(this).also {
            sMainHomeManager = it
        }
    }
    private val mainHome: MainHomeMgr by mainHomeLazy

    override var callback: MiniPlayerHolder?
        get() = miniPlayer
        set(callback) {
            miniPlayer = callback
        }

    override fun getHostContext(): Context {
        return this
    }

    override fun getContainerView(): ViewGroup {
        // The guide fragment is placed into this view by its id.
        return findViewById<HomeSlidingWrapper>(R.id.activity_home_root).getContentRoot()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        disableSlidingLayout(true)
        super.onCreate(savedInstanceState)
        // 应用启动时从ACTION_MAIN进入的Activity
        if (isMainLaunchIntent(intent)) {
            relaunchWithoutPackage(intent)
            return
        }
        setContentView(R.layout.ep)
        if (this.intent != null) {
            this.isMainAction = ACTION_MAIN.equals(this.intent.action, ignoreCase = true)
            // Any Throwable thrown while reading the extra is printed, and jumpFromScheme stays
            // false.
            try {
                this.jumpFromScheme = this.intent.getBooleanExtra("splash_jump_from_scheme", false)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        } else {
            this.isMainAction = false
        }

        splashPresenter = SplashPresenter(this)
        splashPresenter?.start()

        if (this.isMainAction) {
            LaunchSource.setSourceAndReport("icon", true)
        }
        handleIntent(intent, true)
        registerSwitchTabReceiver()
    }

    private fun registerSwitchTabReceiver() {
        val filter = IntentFilter(ACTION_SWITCH_TAB)
        // onDestroy unregisters this receiver unless launchedExternally is set, and in that case
        // it was never registered.
        registerReceiver(switchTabReceiver, filter)
    }

    private fun unregisterSwitchTabReceiver() {
        unregisterReceiver(switchTabReceiver)
    }

    private val switchTabReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcast intents are treated as new intents, so a tab in them is switched at once
            // instead of being stored as pending.
            onNewIntent(intent)
        }
    }

    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        handleIntent(newIntent, false)
    }

    /**
     * @param onLaunch 是否是在应用启动时启动的Intent
     */
    private fun handleIntent(intentIn: Intent?, onLaunch: Boolean) {
        // A launch intent with a non-empty splash_jump_from, for example "push", only reports that
        // source and ignores any tab extras. Otherwise TabJumpParams is read from the intent.
        // During launch a non-empty tabIndex is stored for MainTabFragment, and later it is
        // switched at once.
        intentIn?.let {
            val jumpFrom = intentIn.getStringExtra("splash_jump_from")
            if (!Md5Util.isEmpty(jumpFrom) && onLaunch) {
                LaunchSource.setSourceAndReport(jumpFrom, true)
            } else {
                val tabJumpParams = TabJumpParams()
                tabJumpParams.readFromIntent(intentIn)
                if (tabJumpParams.tabIndex.length > 0) {
                    if (onLaunch) {
                        // tab切换交给MainTabFragment处理, 如果是启动阶段
                        MainTabFragment.pendingTabName = tabJumpParams.tabIndex
                    } else {
                        switchTab(tabJumpParams.tabIndex)
                    }
                }
            }
        }
    }

    /**
     * Reading mainHome creates the manager if this is its first use.
     */
    fun switchTab(tabId: String) {
        mainHome.selectTab(tabId)
    }

    private fun isMainLaunchIntent(intent: Intent?): Boolean {
        // All three must hold: an intent exists, its action is ACTION_MAIN and its package is set.
        return intent != null && Intent.ACTION_MAIN == intent.action && intent.`package` != null
    }

    /*
      携带Intent.ACTION_MAIN并指定了package的Intent, 去掉package后重新启动Activity
     */
    private fun relaunchWithoutPackage(intent: Intent?) {
        // This is set before the null check, so onDestroy skips cleanup of the receiver, presenter
        // and player that this path never set up.
        launchedExternally = true
        if (intent == null) return
        // The intent is restarted without its package, and this instance finishes using the same
        // animation for entering and leaving.
        intent.`package` = null
        finish()
        overridePendingTransition(R.anim.y, R.anim.y)
        startActivity(intent)
    }

    override fun onSplashReady() {
        // The home manager is resumed before the splash is shown over it.
        mainHome.resume()
        SplashController(this).showSplash();
    }

    override fun onShowMain() {
        sQuitting = true
        mainHome.start()
        AudioPauseReportHelper.instance.reportAudioStop()
        // Checked before the version code is saved, so local favorites are cleared only on a new
        // install or version.
        if (InstallInfo.isNewVersion()) {
            showMainAndClear()
        }
        InstallInfo.saveVersionCode()
        // Clears only the fullscreen window flag.
        setFullscreen(false)
        // Favorite sync runs as a background job, and its exceptions are logged rather than
        // thrown.
        TaskExecutor.execute(object : Job("show-main-and-more") {

            override fun run() {
                try {
                    FavorManager.getInstance().requestSync()
                } catch (ex: Exception) {
                    LogUploader.logError("MainActivity", "Error", ex)
                }
            }
        })
    }

    fun showMainAndClear() {
        // Local favorites are cleared on a background job, and failures are logged.
        TaskExecutor.execute(object : Job("show-main-and-clear") {
            override fun run() {
                try {
                    FavorManager.getInstance().clearLocal()
                } catch (ex: Exception) {
                    LogUploader.logError("MainActivity", "Error", ex)
                }

            }
        })
    }

    fun setFullscreen(fullscreen: Boolean) {
        // Only the FLAG_FULLSCREEN bit is changed and the other flags are kept. The attributes are
        // assigned back so the window applies them.
        val param = window.attributes
        if (fullscreen) {
            param.flags = param.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
        } else {
            param.flags = param.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
        }
        window.attributes = param
    }

    override fun onPause() {
        super.onPause()
        dispatchPause()
    }

    override fun onStop() {
        super.onStop()
    }


    override fun onResume() {
        super.onResume()
        dispatchPlay()
        // Called on every resume, and creates the home manager if it does not exist yet.
        mainHome.onHomeShown()
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatchStop()
        // isInitialized avoids creating a manager just to compare it. The identity check leaves
        // sMainHomeManager alone when it belongs to another instance.
        if (mainHomeLazy.isInitialized() && sMainHomeManager === mainHomeLazy.value) {
            sMainHomeManager = null
        }
        if (launchedExternally) return
        splashPresenter?.stop()
        GlobalPlayManager.getInstance().release()
        HeadsetUtils.unregisterMediaButton()
        unregisterSwitchTabReceiver()
    }


    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // An installed listener takes over every key-up, and a null result from it counts as not
        // handled.
        if (mOnKeyUpListener != null) {
            return mOnKeyUpListener?.onKey(keyCode, event) ?: false
        }
        if (!hasKeyDown) {
            return false
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closing the comment list uses up the press and clears hasKeyDown.
            if (CommentListDialogHelper.dismissIfShowing(this)) {
                hasKeyDown = false
                return true
            }
            // If the guide handles back, false is returned and the press is not consumed.
            if (guideController?.onBackPressed() == true) {
                return false
            }
            if (sQuitting) {
                if (findViewById<HomeSlidingWrapper>(R.id.activity_home_root)?.isDrawerOpen() == true) {
                    findViewById<HomeSlidingWrapper>(R.id.activity_home_root)?.closeDrawer()
                } else {
                    // Example: a press at t=0 fails to move the task back, so the hint records
                    // t=0. A press at t=1500 gives 1500 < 2000 and quits. A press at t=2500
                    // instead shows the hint again, with the count back at 1.
                    pressCount++
                    when (pressCount) {
                        1 -> {
                            if (!moveToBackSafely()) {
                                showExitHint()
                            } else {
                                // Once the task is in the background the counters start over, so
                                // the next back press starts a new sequence.
                                pressCount = 0
                                lastBackPressTime = 0
                            }
                        }
                        2 -> if (System.currentTimeMillis() - lastBackPressTime < DOUBLE_BACK_INTERVAL) {
                            pressCount = 0
                            sQuitting = false
                            lastBackPressTime = 0
                            quitActivity()
                        } else {
                            pressCount = 1
                            showExitHint()
                        }
                    }
                }
            } else if (!isFinishing){
                onShowMain()
            }
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Exceptions count as failure, and the caller then shows the exit hint.
     */
    private fun moveToBackSafely(): Boolean {
        var result = false
        try {
            result = moveTaskToBack(false)
        } catch (e: Exception) {

        }
        return result
    }

    fun showExitHint() {
        // Marks the start of the DOUBLE_BACK_INTERVAL window for the second press.
        lastBackPressTime = System.currentTimeMillis()
        Toast.makeText(
            Application.getInstance(),
            R.string.bb, Toast.LENGTH_SHORT
        ).show()
    }

    override fun setCreatePendingTransition() {
        // Launches from the icon or a scheme keep the system animation, and all other launches use
        // the custom pair.
        if (isMainAction || jumpFromScheme) {
            //系统默认动画
        } else {
            overridePendingTransition(R.anim.a4, R.anim.a9)
        }
    }

    override fun quitActivity() {
        finish()
    }

    override fun onGuideUpdate() {
        guideController?.removeGuide()
    }

    override fun onShowGuide() {
        // Kept in guideController so that back presses and onGuideUpdate can reach the guide.
        guideController = GuideController().also { it.showGuide(supportFragmentManager, getContainerView().id) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only MainTabFragment instances receive the result, and other fragments are skipped.
        supportFragmentManager.fragments.forEach {
            if (it != null && it is MainTabFragment){
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }
}
