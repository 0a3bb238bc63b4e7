/*
 * Holds the application's start-up steps. initAll, called for the main process, sets up OmgId and
 * queues a login refresh on TaskExecutor. It then starts a TaskScheduler built with this manager
 * and registers Sigma, the reboot receiver, the activity stack, startup tracking, debug tools,
 * voice recognition and Lottie. onAppResume, called for the push process, repeats the OmgId step,
 * cleans push data, starts the push service and sets the shared enabled flag. The other public
 * init methods cover storage, remote config, the video SDK, native libraries, preloading and
 * screen receivers, and initAll does not call them itself.
 */
package com.tencent.dreamreader.system

import android.content.Intent
import android.content.IntentFilter
import com.leak.detector.LeakDetector
import com.tencent.base.AppContext
import com.tencent.common.util.StartupTracker
import com.tencent.dreamreader.SharePreference.DevicePrefs
import com.tencent.dreamreader.SharePreference.CommonPreferences as PreferenceDelegate
import com.tencent.dreamreader.components.RemoteConfig.RemoteConfigHelper
import com.tencent.dreamreader.components.Splash.MainActivity
import com.tencent.dreamreader.components.VoiceRecog.sdkwrapper.VoiceCommandController
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.components.login.module.base.BaseUserInfo
import com.tencent.dreamreader.components.login.module.utils.LoginUtils
import com.tencent.dreamreader.debug.ServerSelector
import com.tencent.dreamreader.lottie.LottieHelper
import com.tencent.dreamreader.lottie.LottieInitializer
import com.tencent.dreamreader.modules.CommonService.lifecycle.ActivityStack
import com.tencent.dreamreader.modules.CommonService.lifecycle.AppStartup
import com.tencent.dreamreader.modules.CommonService.screenlock.ScreenOnAndOffReceiver
import com.tencent.dreamreader.modules.CommonService.storage.ExternalStorageReceiver
import com.tencent.dreamreader.modules.ffmpeg.SoLoaderProxy
import com.tencent.dreamreader.modules.video.VideoJobRunner
import com.tencent.dreamreader.modules.video.so.VideoSoLoader
import com.tencent.dreamreader.modules.video.videolog.VideoPlayerLogListener
import com.tencent.dreamreader.report.boss.Boss
import com.tencent.dreamreader.report.boss.OmgIdManager
import com.tencent.dreamreader.report.gdt.GDTManager
import com.tencent.news.push.PushDataCleaner
import com.tencent.news.push.service.PushServiceStarter
import com.tencent.news.task.Job
import com.tencent.news.task.TaskExecutor
import com.tencent.news.utils.DebugUtils
import com.tencent.news.utils.platform.PlatformUtils
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr
import com.tencent.news.push.utils.PropertiesSafeWrapper
import com.tencent.renews.network.util.NetworkUtils2 as NetworkUtils
import com.tencent.tnplayer.play.manager.PreloadConfigManager
import com.tencent.sigma.SigmaManager
import java.util.Properties

class InitManager(private val application: Application) {

    /**
     * Built with a reference to this manager and started partway through initAll.
     */
    private var initTaskDispatcher = TaskScheduler(this)
    /**
     * Key passed to TVK_SDKMgr.initSdk.
     */
    private val sdkKey = "YOUR_TVK_SDK_KEY"

    /**
     * 初始化工作
     */
    fun initAll() {
        initOmgId()

        // The login refresh is queued on TaskExecutor before the dispatcher starts.
        TaskExecutor.execute(LoginInitTask("InitManager#loginInit"))

        initTaskDispatcher.start()

        SigmaManager.init(application)
        registerRebootReceiver()
        ActivityStack.register(application)
        initStartup(application)
        initDebug()
        initVoiceRecog()
        initLottie()
    }


    fun onAppResume() {
        initOmgId()
        PushDataCleaner.clean()
        PushServiceStarter.start()

        // Set only here; nothing in this class clears it.
        enabled = true
    }

    private fun initStartup(application: Application) {
        AppStartup.start(application)
        // Passes MainActivity's fully qualified class name as the user id.
        AppStartup.setUserId(MainActivity::class.java.name)
    }

    private fun initDebug() {
        // Release builds skip both leak detection and server selection.
        if (!DebugUtils.isDebug()) return

        // Read through the CommonPreferences delegate under the key sp_leak_canary, and false when
        // unset.
        val isLeakEnable : Boolean by PreferenceDelegate("sp_leak_canary", false)

        if (isLeakEnable) {
            LeakDetector.install(Application.getInstance())
        }
        // Applied in every debug build, whether or not leak detection is on.
        ServerSelector.applyServer()
    }
    
    /**
     * Holds no state, so this single object serves as the listener for every report.
     */
    private object BossEventForwarder : TVK_SDKMgr.BossEventListener {
        override fun onBossEventReport(key: String, wrapper: PropertiesSafeWrapper) {
            // Events are forwarded only when the wrapper is also a Properties; all others are
            // dropped.
            if (wrapper is Properties) {
                Boss.trackCustomEvent(Application.getInstance(), key, wrapper)
            }
        }
    }    

    /**
     * Called from both initAll and onAppResume. Any exception from init is swallowed, and the
     * startup record is written only when init succeeds.
     */
    fun initOmgId() {
        try {
            OmgIdManager.getInstance().init()
            //启动统计
            StartupTracker.getInstance().record(StartupTracker.BOOT_STARTUP_KEY, "initOmgId finish")
        } catch (e: Exception) {

        }

    }

    /***
     * 设备重启广播
     */
    private fun registerRebootReceiver() {
        SigmaManager.registerReceiver(application, ReBootBroadcastReceiver())
    }

    companion object {
        /**
         * JvmField exposes this to Java as a static field; it starts false and becomes true in
         * onAppResume.
         */
        @JvmField
        var enabled = false
    }

    private class LoginInitTask(name: String) : Job(name) {

        /**
         * Does nothing unless a user is logged in.
         */
        override fun run() {
            if (LoginManager.isLogin()) {
                LoginUtils.refreshUserStatus()
            }
        }
    }

    /**
     * Any Throwable thrown while reading phone memory is swallowed, so start-up goes on.
     */
    fun initDevicePrefs() {
        try {
            //初始化设备信息
            DevicePrefs.getPhoneMemory()
        } catch (e: Throwable) {
        }

    }

    /***
     * 远程配置
     */
    fun initRemoteConfig() {
        RemoteConfigHelper.getInstance().getConfig()
    }

    fun initFrescoHelper() {
        FrescoHelper.initFresco()
    }

    fun initLottie() {
        LottieInitializer.init()
        LottieHelper.warmUp()
    }

    /**
     * 网络模块和存储模块的初始化
     */
    fun initNetworkAndStorage() {
        //初始化网络模块
        NetworkUtils.init()

        //初始化存储模块
        ExternalStorageReceiver.mediaMounted = PlatformUtils.isMediaMounted()
        // Both flags take the current state before the receiver is registered, so they hold values
        // before the first broadcast arrives.
        ExternalStorageReceiver.storageReady = !PlatformUtils.isStorageLocked()

        val filter = IntentFilter(Intent.ACTION_MEDIA_MOUNTED)
        // Media broadcasts carry a file: data URI, and once a scheme is set the filter matches
        // only intents with that scheme.
        filter.addDataScheme("file")
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
        filter.addAction(Intent.ACTION_MEDIA_REMOVED)
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL)

        val receiver = ExternalStorageReceiver()
        application.registerReceiver(receiver, filter)
    }

    /**
     * 初始化TVK sdk
     */
    fun initVideoSdk() {
        TVK_SDKMgr.setDebugEnable(DebugUtils.isDebug())
        TVK_SDKMgr.setAppVersionCode(AppContext.getCachedVersionCode())
        TVK_SDKMgr.setAppVersionName(AppContext.getCachedVersionName())
        TVK_SDKMgr.setVideoSoCustomLoader(VideoSoLoader.getInstance())
        TVK_SDKMgr.setVideoJobAdapter(VideoJobRunner())
        // Player report events reach Boss through BossEventForwarder.
        TVK_SDKMgr.setBossReportListener(BossEventForwarder)
        TVK_SDKMgr.setOnLogListener(VideoPlayerLogListener.getInstance())

        // uin stays "" unless the user is logged in. In that case it is the user id, which may be
        // null.
        var uin: String? = ""
        if (LoginManager.isLogin()) {
            val userInfo: BaseUserInfo? = LoginManager.getUserInfo()
            uin = userInfo?.userId
        }
        TVK_SDKMgr.initSdk(application, sdkKey, uin)
    }

    fun initSoLibs() {
        SoLoaderProxy.getInstance().loadLibrary("libffmpeg-core.so")
        SoLoaderProxy.getInstance().loadLibrary("libffmpeg-invoke.so")
        SoLoaderProxy.getInstance().loadLibrary("libaudiokit.so")
    }

    /**
     * Called by TaskScheduler on its thread before the SDKs start.
     */
    fun prepareSdkInit() {
        initNetworkAndStorage()
        initDevicePrefs()
        initRemoteConfig()
        initFrescoHelper()
    }

    fun initGdt() {
        // Only creates the GDTManager singleton, whose init block starts the GDT SDK; later calls
        // do nothing more.
        GDTManager.getInstance()
    }

    /**
     * The ad SDK needs no start-up work of its own.
     */
    fun initAds() {
    }

    /**
     * The remote switch turns the player's preloading off by setting its count to 0.
     */
    fun initPreload() {
        if (!RemoteConfigHelper.getInstance().isPreloadEnabled()) {
            val manager = PreloadConfigManager.getInstance()
            // Keeps the current preloadRatio and changes only the count.
            manager.setPreload(0, manager.preloadRatio)
        }
    }

    /**
     * Screen on/off broadcasts reach only receivers registered at run time.
     */
    fun registerReceivers() {
        val filter = IntentFilter(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        application.registerReceiver(ScreenOnAndOffReceiver(), filter)
    }

    fun initVoiceRecog() {
        VoiceCommandController.getInstance().initVoiceService()
    }
}
