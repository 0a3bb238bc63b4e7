/*
 * Drives process-wide start-up and foreground/background handling for the application. onCreate
 * sets up reporting, the player and other SDKs in every process. It then hands main-package
 * processes to InitManager.initAll and push processes to InitManager.onAppResume. Background entry
 * is debounced: onEnterBackground schedules onDidEnterBackground 2 seconds later under a token,
 * and onEnterForeground cancels that token, so returning within 2 seconds skips the background
 * work. A synchronized foreground counter lets exitIfIdle tell whether the app came to the
 * foreground during its 60-second wait.
 */
package com.tencent.dreamreader.system

import android.content.ContextWrapper
import android.media.AudioManager
import com.tencent.beacon.core.watch.ActivityWatcher
import com.tencent.dreamreader.ResourceInitializer
import com.tencent.dreamreader.common.Utils.BlurUtils
import com.tencent.dreamreader.common.Utils.HeadsetUtils
import com.tencent.dreamreader.common.Utils.JalmeRexUtils
import com.tencent.dreamreader.components.RecordSelection.data.RecordSelectionConfigLoader
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.dreamreader.components.Share.poster.SharePosterHelper
import com.tencent.dreamreader.components.Splash.guide.personalise.GuidePersonaliseView
import com.tencent.dreamreader.components.Splash.guide.personalise.PersonaliseRepository
import com.tencent.dreamreader.components.VersionUpdate.UpdateManager
import com.tencent.dreamreader.components.VoiceRecog.dialog.VoiceHelperDialog
import com.tencent.dreamreader.components.home.report.AppUsageReporter
import com.tencent.dreamreader.components.main.adapter.ChannelPagerAdapter
import com.tencent.dreamreader.download.DownloadInitializer
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.log.LogUploader2
import com.tencent.dreamreader.log.LogUploader.logError
import com.tencent.dreamreader.log.LogUploader.logInfo
import com.tencent.dreamreader.modules.CommonService.lifecycle.ActivityMonitor
import com.tencent.dreamreader.modules.filedownload.DownloadManager2
import com.tencent.dreamreader.modules.network.NetworkInitializer
import com.tencent.dreamreader.modules.scheduler.TaskScheduler
import com.tencent.dreamreader.player.TnPlayerLogger
import com.tencent.dreamreader.player.notification.CustomerNotification
import com.tencent.dreamreader.plugin.PluginSystem
import com.tencent.dreamreader.push.PushManager
import com.tencent.dreamreader.push.PushSwitchManager
import com.tencent.dreamreader.report.api_report.PackageReportHelper
import com.tencent.dreamreader.report.beacon.BeaconManager
import com.tencent.dreamreader.report.boss.AudioPauseReportHelper
import com.tencent.dreamreader.report.boss.Boss
import com.tencent.dreamreader.report.bugly.BuglyReporter
import com.tencent.dreamreader.report.gdt.GDTManager
import com.tencent.news.recyclepager.ChannelFragmentManager
import com.tencent.news.task.Job
import com.tencent.base.AppContext
import com.tencent.news.task.TaskExecutor
import com.tencent.sigma.SigmaManager
import com.tencent.tnplayer.TNPlayer
import com.tencent.tnplayer.TNPlayerConfig
import com.tencent.tnplayer.play.manager.PreloadConfigManager

open class ApplicationProxy(val app: Application) : ContextWrapper(app), AudioManager.OnAudioFocusChangeListener, AppLifecycleListener {

    /**
     * Created on first use by getInitManager and reused after that.
     */
    private var initManager: InitManager? = null
    /**
     * Bumped on every onWillEnterForeground and read under the same lock by the delayed check in
     * exitIfIdle.
     */
    private var foregroundCount = 0
    /**
     * Token of the pending 2-second background task; null once it has been cancelled.
     */
    private var delayedTaskToken: String? = ""

    private fun getInitManager(): InitManager? {
        if (initManager == null) {
            initManager = InitManager(app)
        }
        return initManager
    }

    override fun onCreate() {
        // Crash and reporting singletons are created first, ahead of the player and the other SDK
        // set-up.
        CrashHandler.getInstance()
        BuglyReporter.getInstance()
        Boss.getInstance()
        GDTManager.getInstance()
        JalmeRexUtils.getInstance().init(app)
        BlurUtils.init(app)
        BeaconManager.getInstance()//腾讯灯塔上报
        TaskScheduler.getInstance().postDelayed(ActivityWatcher(app), 0)
        // The player starts with a preload count of 2; InitManager.initPreload may set the count
        // to 0 through PreloadConfigManager when the remote switch is off.
        TNPlayer.init(TNPlayerConfig.create(app)
                .setBridge(TnPlayerLogger())
                .setPreload(2)
                .setPlayMode(1)
                .setNotification(CustomerNotification.getInstance())
                .setEnabled(true)
                .build())
        // Activity monitoring is skipped in the push and init processes.
        if (!app.isPushProcess && !app.isInitProcess) {
            ActivityMonitor.init(app)
        }
        initManager = getInitManager()
        // The full init and the follow-up config fetches run only in the main package process; the
        // push process gets onAppResume instead.
        if (app.isMainPackage) {
            initManager?.initAll()
            initAfterMain()
        }
        if (app.isPushProcess) {
            initManager?.onAppResume()
        }

        // Registers this proxy as an audio focus listener, so gaining focus re-registers the media
        // button through handleAudioFocus.
        PreloadConfigManager.getInstance().addFocusListener(this)
    }

    private fun initAfterMain() {
        // The tag list is fetched only when the personalise guide will be shown.
        if (GuidePersonaliseView.shouldShowPersonalise()) {
            PersonaliseRepository.fetchTagList()
        }
        SharePosterHelper.instance.fetchPosterConfig()
        RecordSelectionConfigLoader.refreshConfig()
        PackageReportHelper.getInstance().reportInstalledPackages()
        PushSwitchManager.uploadPushSwitch()
    }

    /**
     * 进入后台 延迟2s后处理
     */
    override fun onEnterBackground() {
        app.foreground = false
        // Drops any earlier pending task, so only one background run is queued at a time.
        cancelDelayedLaunch()
        // The task marks the app ready and runs onDidEnterBackground, and cancelDelayedLaunch uses
        // the returned token. Example: going to the background at t=0 and returning at t=1.5s
        // cancels it; staying in the background until t=2s lets it run.
        delayedTaskToken = TaskScheduler.getInstance().schedule(Runnable {
            app.isReady = true
            onDidEnterBackground()
        }, 2000)
    }

    private fun cancelDelayedLaunch() {
        // Clearing the token after cancelling makes a second call do nothing.
        if (delayedTaskToken != null) {
            TaskScheduler.getInstance().cancel(delayedTaskToken!!)
            delayedTaskToken = null
        }
    }

    override fun onEnterForeground() {
        app.foreground = true
        cancelDelayedLaunch()
        // Undoes the isReady flag that the background task set.
        app.isReady = false
    }

    override fun onWillEnterForeground(isWarmStart: Boolean, refresh: Boolean) {
        logInfo("Application", "willEnterForground")
        // Each foreground entry bumps the counter that exitIfIdle compares against.
        incrementForegroundCount()
        AppUsageReporter.getInstance().onAppActivated()
        onForegroundRefresh(refresh)
        // The config reload, the update config fetch and the update check run on TaskExecutor, and only when refresh is true.
        TaskExecutor.submit(DelayedLaunchTask(refresh))
        // Downloads are paused in the foreground and resumed by onDidEnterBackground.
        DownloadManager2.getInstance().pause()
        JalmeRexUtils.getInstance().checkJalmeRex()
        PushManager.reportAppStart()
        HeadsetUtils.registerMediaButton()
        LogUploader2.uploadAfter(5)
    }

    /**
     * Runs on every foreground entry. It clears the manual audio-pause mark, which
     * rebootAndReportStop sets back to true after the app enters the background.
     */
    private fun onForegroundRefresh(refresh: Boolean) {
        AudioPauseReportHelper.instance.setManual(false)
        //重置声控
        VoiceHelperDialog.reset()
    }

    /**
     * Synchronized on this proxy, like incrementForegroundCount, so the delayed check in
     * exitIfIdle reads the latest count.
     */
    @Synchronized
    fun getForegroundCount() = foregroundCount

    @Synchronized
    fun incrementForegroundCount() {
        foregroundCount += 1
    }

    /**
     * Called by the task that onEnterBackground schedules, after isReady has been set to true.
     */
    fun onDidEnterBackground() {
        logInfo("Application", "didEnterBackground")
        AppUsageReporter.getInstance().onAppBackgrounded()
        DownloadManager2.getInstance().resume()
        rebootAndReportStop()
        LogUploader2.cancelRetry()
    }

    /**
     * 进入后台，重启逻辑
     */
    private fun rebootAndReportStop() {
        RebootManager.rebootIfNeeded()
        AudioPauseReportHelper.instance.setManual(true)
    }

    override fun initModules() {
        // AppContext is set up before the network, push, download and plugin modules are started.
        AppContext.init(AppContext.AppBuilder(app).setBaseConfig(AppBaseConfig()))
        ResourceInitializer.init()
        //网络模块初始化
        NetworkInitializer.initNetwork()
        //初始化推送
        initPush()
        //加载下载模块
        DownloadInitializer.initDownload()
        //插件系统
        PluginSystem.init(app)
        registerChannelStrategy()
    }


    private fun initPush() {
        PushManager.init()
    }

    private fun registerChannelStrategy() {
        ChannelFragmentManager.registerStrategy(ChannelPagerAdapter())
    }

    @Synchronized
    override fun exitIfIdle() {
        // Push processes never exit here.
        if (app.isPushProcess) {
            return
        }
        // Takes a snapshot of the count. Example: the count is 5 now and still 5 after 60000 ms,
        // so the process exits; if one onWillEnterForeground runs in between, the count becomes 6
        // and the exit is skipped.
        val startCount = getForegroundCount()
        Application.getInstance().postDelayed({
            if (startCount == getForegroundCount()) {
                // Logged first, because System.exit(0) ends the process straight away.
                logError("ApplicationProxy", "exit", null, true)
                System.exit(0)//让进程死掉
            }
        }, (60 * 1000).toLong())
    }

    override fun getSigmaMajorVersion(): Int {
        return SigmaManager.getMajorVersion(app)
    }

    override fun getSigmaMinorVersion(): Int {
        return SigmaManager.getMinorVersion(app)
    }

    override fun onAudioFocusChange(focusChange: Int) {
        this.handleAudioFocus(focusChange)
    }

    private fun handleAudioFocus(focusChange: Int) {
        // Only focus gains act; loss events match no branch and do nothing.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK ->
                HeadsetUtils.registerMediaButton()
        }
    }

    /**
     * refresh is fixed when the task is built, so the executor uses the value from that
     * onWillEnterForeground call whenever it runs the task.
     */
    private class DelayedLaunchTask(refreshParam: Boolean) : Job() {
        private val refresh: Boolean = refreshParam

        override fun run() {
            if (refresh) {
                RemoteConfigHelper.getInstance().loadConfig()
                UpdateManager.downloadConfig()
                UpdateManager.checkUpdate()
            }
        }
    }
}
