/*
 * Shows a voice assistant dialog pinned to the top of the screen. It acts as
 * VoiceCommandController's listener and turns each recognized command into a playback, volume,
 * speed, timer or search action. A session runs onRecognitionStart, then onRecognizedText with the
 * live transcript, then one command callback. That callback sets the reply text, acts on
 * GlobalPlayManager or another player singleton, and calls finishSession. finishSession restores
 * the saved volume, stops the SDK and schedules hideTask, which returns the dialog to the hotword
 * prompt. The isShown flag, the RecogFlag event and the RecogPlaceholder subscription are set up
 * when the object is constructed and undone in onDestroy, so show opens no second dialog while one
 * exists.
 */
package com.tencent.dreamreader.components.VoiceRecog.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.tencent.dreamreader.R
import com.tencent.dreamreader.SharePreference.CommonPrefs
import com.tencent.dreamreader.common.Utils.VolumeUtil
import com.tencent.dreamreader.common.View.Dialog.BaseDialogFragment
import com.tencent.dreamreader.common.View.Dialog.ViewHolder
import com.tencent.dreamreader.components.AudioListPage.AudioListActivity
import com.tencent.dreamreader.components.AudioListPage.list.ListParams
import com.tencent.dreamreader.components.DetailPages.WebBrowser.WebBrowserActivity
import com.tencent.dreamreader.components.Excellent.SlideAudio.AbstractTtsSetting
import com.tencent.dreamreader.components.VoiceRecog.event.RecogFlag
import com.tencent.dreamreader.components.VoiceRecog.event.RecogPlaceholder
import com.tencent.dreamreader.components.VoiceRecog.VoiceRecogReportHelper
import com.tencent.dreamreader.components.VoiceRecog.data.VoiceSearchDataSource
import com.tencent.dreamreader.components.VoiceRecog.sdkwrapper.VoiceCommandController
import com.tencent.dreamreader.components.view.AudioSlider.AudioSlider
import com.tencent.dreamreader.components.view.LottieView.VoiceHelperSmallSpeakingLottieView
import com.tencent.dreamreader.components.view.LottieView.VoiceHelperSpeakingLottieView
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.player.speed.PlaybackSpeedController
import com.tencent.dreamreader.player.timer.SleepTimer
import com.tencent.dreamreader.player.voice.VoicePlaylist
import com.tencent.dreamreader.pojo.ChannelItem
import com.tencent.d.ReaderListener
import com.tencent.news.event.bus.RxBus
import com.tencent.news.task.handler.MainHandler
import com.tencent.news.utils.platform.ScreenUtils
import com.tencent.news.utils.view.DimenUtils

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

import kotlin.math.max
import kotlin.math.min

/**
 * Implements ReaderListener so the voice SDK can call it directly once bindViews has registered it
 * with setListener.
 */
class VoiceHelperDialog : BaseDialogFragment(), ReaderListener {
    override fun getLayoutId() = R.layout.c7

    /**
     * Set only by the close button's click handler before dismiss. onDestroy passes it to the
     * close report.
     */
    private var resumePlayback: Boolean = false


    private lateinit var appChatText: TextView
    private lateinit var userChatText: TextView
    private lateinit var container: FrameLayout
    private lateinit var smallAnimView: VoiceHelperSmallSpeakingLottieView
    private lateinit var recognizingAnimView: VoiceHelperSpeakingLottieView
    private lateinit var cmdList: RelativeLayout
    private lateinit var voiceIcon: ImageView


    private val TAG = "VoiceHelperDialog"
    /**
     * Holds the volume to restore. It starts as the volume at construction, is overwritten by
     * saveAndLowerVolume on each wake-up, and is adjusted by the louder and quieter commands
     * before finishSession applies it.
     */
    private var volume//对话框显示前音量
            = VolumeUtil.getInstance().getVolume()
    /**
     * Cleared by hideTask. Once the dialog has gone back to the hotword prompt, onDestroy skips
     * the close report.
     */
    private var autoResume = true
    private val NOT_UNDERSTAND = "不好意思没有听懂..."
    private val PROMPT = arrayOf("我正在听", "每次命令前这样唤醒我", "你可以说")
    private val MC_HOTWORDS = arrayOf(
            "“你好海豚” 或 “海豚海豚”"
    )


    /**
     * Runs on the main handler 3 s after finishSession, unless cancelHide removes it first.
     * onSearchCommand also runs it inline after opening the result list.
     */
    private val hideTask = Runnable {
        autoResume = false
        prepareListening()
    }

    private var subscription: Subscription? = null

    /**
     * isShown is static, so it tracks whether any instance exists. The init block sets it and
     * onDestroy clears it.
     */
    companion object {
        var isShown: Boolean = false

        fun show(context: Context) {
            if (isShown) {
                return
            }
            VoiceHelperDialog().show(context)
        }

        /** Resets the voice commands when the app comes back to the foreground. */
        fun reset() {
            VoiceCommandController.getInstance().reset()
        }

        /**
         * Posts RecogPlaceholder only while a dialog is open and the background hint has not been
         * marked as shown. The subscriber marks it, so once the preference is set, later calls
         * post nothing.
         */
        fun wakeUp() {
            if (!isShown)
                return
            if (CommonPrefs.isGuideBackgroundShown())
                return
            RxBus.getDefault().post(RecogPlaceholder())
        }
    }

    /**
     * Runs at construction, before any view exists. Only flags, events and the subscription are
     * touched here; views are bound later in bindViews.
     */
    init {
        setCancelableOnShow(true)
        setDimAmount(0f)
        isShown = true
        RxBus.getDefault().post(RecogFlag(true))
        subscribeEvents()
    }

    private fun subscribeEvents() {
        // The subscription is delivered on the main thread because the handler writes to
        // appChatText. It is kept so onDestroy can unsubscribe it.
        subscription = RxBus.getDefault().toObservable(RecogPlaceholder::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<RecogPlaceholder> {
                    override fun call(t: RecogPlaceholder?) {
                        t?.let { showBackgroundWakeHint() }
                    }
                })
    }

    private fun showBackgroundWakeHint() {
        setAppText("后台也可以语音唤醒哦～")
        CommonPrefs.setGuideBackgroundShown()
    }

    fun setAppText(content: String) {
        appChatText.text = content
    }

    fun setUserText(content: String) {
        userChatText.text = content
    }

    fun clearUserText() {
        userChatText.text = ""
    }


    /** 音量大于maxVolume时降低音量，低于则不变 */
    private fun lowerVolume(maxVolume: Int) {
        if (VolumeUtil.getInstance().getVolume() > maxVolume)
            VolumeUtil.getInstance().setVolume(maxVolume)
    }

    /** 记录并降低音量 */
    private fun saveAndLowerVolume() {
        volume = VolumeUtil.getInstance().getVolume()
        lowerVolume(2)
    }

    /** 恢复音量 */
    private fun restoreVolume() {
        // Sets the volume back to the saved value, including any change made by onLouderCommand or
        // onQuieterCommand.
        VolumeUtil.getInstance().setVolume(volume)
    }

    private fun showCmdList() {
        if (cmdList.visibility != View.VISIBLE) {
            cmdList.visibility = View.VISIBLE
        }
    }

    private fun hideCmdList() {
        if (cmdList.visibility != View.GONE) {
            cmdList.visibility = View.GONE
        }
    }

    /** 复原相关设置，如音量、动画等 */
    private fun finishSession() {
        restoreVolume()
        stopVoiceSdk()
        MainHandler.getInstance().postDelayed({ resetAnimViews() }, 300)
        // Each command reply stays on screen for 3 s before the hotword prompt returns. onRecognitionStart
        // cancels this through cancelHide, so a new wake-up within that time keeps the current
        // session.
        MainHandler.getInstance().postDelayed(hideTask, 3000)
    }

    private fun stopVoiceSdk() {
        // Recognition is stopped and the controller reset together, so the next wake-up starts
        // from a clean command state.
        VoiceCommandController.getInstance().stopRecognition()
        VoiceCommandController.getInstance().reset()
    }

    private fun cancelHide() {
        MainHandler.getInstance().removeCallbacks(hideTask)
    }


    /**
     * Puts the dialog in its idle state: it cancels any pending hideTask, shows the wake-up
     * instruction with the hotword text, shrinks the container, hides the command list and
     * recognizing animation, and stops the SDK.
     */
    private fun prepareListening() {
        MainHandler.getInstance().cancelCallback(hideTask)
        setAppText(PROMPT[1])
        setUserText(MC_HOTWORDS[0])
        // The resize is posted to the container's queue instead of done at once, so it runs after
        // work already queued for that view.
        container.post { resizeContainer(DimenUtils.resToPixelSize(R.dimen.q)) }
        if (recognizingAnimView.visibility != View.GONE) {
            recognizingAnimView.visibility = View.GONE
        }
        hideCmdList()
        stopVoiceSdk()
    }

    private fun showRecognizing() {
        if (recognizingAnimView.visibility != View.VISIBLE) {
            recognizingAnimView.visibility = View.VISIBLE
        }
        recognizingAnimView.startAnim()
        smallAnimView.startAnim()
    }


    /**
     * Progress is set to 1 after stopping, which leaves the small animation on its final frame.
     */
    private fun resetAnimViews() {
        smallAnimView.stopAnim()
        smallAnimView.progress = 1f
        recognizingAnimView.stopAnim()
    }

    /**
     * Binds the views first because every other method writes to them. Only after that does it
     * register this dialog as the SDK listener, so callbacks never reach views that are not yet
     * bound.
     */
    override fun bindViews(viewHolder: ViewHolder, baseDialog: BaseDialogFragment) {

        appChatText = viewHolder.findView<TextView>(R.id.n0)
        userChatText = viewHolder.findView(R.id.n3)
        container = viewHolder.findView(R.id.mw)
        smallAnimView = viewHolder.findView(R.id.mz)
        voiceIcon = viewHolder.findView(R.id.mx)
        recognizingAnimView = viewHolder.findView(R.id.my)
        cmdList = viewHolder.findView(R.id.n4)

        if (recognizingAnimView.visibility != View.GONE) {
            recognizingAnimView.visibility = View.GONE
        }
        resetAnimViews()

        VoiceCommandController.getInstance().setListener(this)

        viewHolder.findView<View>(R.id.n2).setOnClickListener {
            resumePlayback = true
            dismiss()
        }

        viewHolder.findView<View>(R.id.n1).setOnClickListener {
            WebBrowserActivity.launch(activity, "https://app.example/static/doc/skill.html")
        }

        // On the first tutorial visit, handleWakeMode("init") shows the hotword prompt itself.
        // Otherwise prepareListening sets up the idle state.
        if (!handleWakeMode("init")) {
            prepareListening()
        }
    }

    override fun onDestroy() {
        // The pending hideTask is removed first so it cannot run against views of a destroyed
        // dialog.
        cancelHide()
        if (autoResume) {
            VoiceRecogReportHelper.getInstance().reportCloseOrBlack(resumePlayback)
        }
        subscription?.apply {
            if (!this.isUnsubscribed) {
                this.unsubscribe()
            }
        }
        // The listener is cleared before recognition is stopped and the controller destroyed, so
        // the controller keeps no reference to this dialog.
        VoiceCommandController.getInstance().clearListener()
        VoiceCommandController.getInstance().stopRecognition()
        VoiceCommandController.getInstance().destroy()
        // Clearing isShown lets the companion's show open a new dialog later.
        isShown = false
        restoreVolume()
        RxBus.getDefault().post(RecogFlag(false))
        super.onDestroy()
    }

    override fun getDialogTag() = TAG

    override fun onStart() {
        super.onStart()
        // The window is anchored to the top at full screen width and a fixed height, with padding
        // on the sides and top only.
        dialog?.window?.apply {
            decorView.setPadding(DimenUtils.resToPixelSize(R.dimen.aa), DimenUtils.resToPixelSize(R.dimen.db), DimenUtils.resToPixelSize(R.dimen.aa), 0)
            val params = attributes
            params.gravity = Gravity.TOP
            params.width = ScreenUtils.getScreenWidth()
            params.height = DimenUtils.resToPixelSize(R.dimen.b2)
            attributes = params
        }
    }

    private fun resizeContainer(height: Int) {
        val lp = container.layoutParams
        lp.height = height
        container.layoutParams = lp
    }

    /**
     * cancelHide keeps a reply's 3 s timer from resetting the dialog in the middle of a new
     * wake-up. The volume is lowered only when handleWakeMode took no tutorial step.
     */
    override fun onRecognitionStart() {
        if (!CommonPrefs.isShowVoiceHelperTutorial()) {
            CommonPrefs.setShowVoiceHelperTutorial()
        }
        cancelHide()
        if (!handleWakeMode("wakeup")) {
            setAppText(PROMPT[0])
            clearUserText()
            showRecognizing()
            saveAndLowerVolume()
        }
    }

    /** 返回值是是否处理 */
    private fun handleWakeMode(mode: String): Boolean {
        // The recognizing animation is hidden in every mode, even when the method returns false
        // and the caller shows it again.
        if (recognizingAnimView.visibility != View.GONE) {
            recognizingAnimView.visibility = View.GONE
        }
        when (mode) {
            "wakeup" -> {
                if (!CommonPrefs.isShowVoiceHelperTutorial()) {
                    setAppText(PROMPT[1])
                    setUserText(MC_HOTWORDS[0])
                    container.post { resizeContainer(DimenUtils.resToPixelSize(R.dimen.q)) }
                    stopVoiceSdk()
                    return true
                }
                if (!CommonPrefs.isBasicTutorialPass()) {
                    setAppText(PROMPT[2])
                    clearUserText()
                    showCmdList()
                    // This resize is not posted, unlike the two in the other branches, so the
                    // container grows to the taller size at once to fit the command list.
                    resizeContainer(DimenUtils.resToPixelSize(R.dimen.a3))
                    CommonPrefs.setBasicTutorialPass()
                    return true
                }
                if (!CommonPrefs.isWantListenTutorialUsed()) {
                    //只要使用过，以后都不会出现想听教程了
                    setAppText(PROMPT[2])
                    setUserText("我想听科技的新闻～")
                    resizeContainer(DimenUtils.resToPixelSize(R.dimen.q))
                    CommonPrefs.setWantListenTutorialUsed()
                    return true
                }
            }
            "init" -> {
                // Once the example-request step has been used, init returns false and the caller
                // falls back to prepareListening.
                if (CommonPrefs.isWantListenTutorialUsed()) {
                    return false
                }
                setAppText(PROMPT[1])
                setUserText(MC_HOTWORDS[0])
                container.post { resizeContainer(DimenUtils.resToPixelSize(R.dimen.q)) }
                stopVoiceSdk()
                return true
            }
        }
        return false
    }


    /**
     * Can run several times per utterance. Each call replaces the user line with the latest
     * transcript and hides the command list.
     */
    override fun onRecognizedText(cmd: String) {
        //捕捉到用户输入
        if (recognizingAnimView.visibility != View.VISIBLE) {
            recognizingAnimView.visibility = View.VISIBLE
        }
        showRecognizing()
        hideCmdList()
        setAppText(PROMPT[0])
        userChatText.text = cmd
    }

    override fun onPlayCommand() {
        appChatText.text = "正在播放"
        // Playback starts only when nothing plays. A paused item is resumed by togglePlay;
        // otherwise the slider audio is preferred, and togglePlay is the fallback.
        if (!GlobalPlayManager.isPlaying()) {
            if (AudioSlider.slideAudio != null && !GlobalPlayManager.isPaused()) {
                playSlideAudio()
            } else {
                GlobalPlayManager.togglePlay()
            }
        }
        finishSession()
    }

    /**
     * Does nothing when no slider audio is set. Otherwise it plays it with its own provider and
     * callback as a new list.
     */
    private fun playSlideAudio() {
        AudioSlider.slideAudio?.run {
            GlobalPlayManager.getInstance().playItem(
                    voiceInfo, provider, playCallback, ListParams(provider)
            )
        }
    }

    override fun onPauseCommand() {
        appChatText.text = "已暂停播放"
        GlobalPlayManager.pause()
        finishSession()
    }

    override fun onPreviousCommand() {
        if (GlobalPlayManager.getInstance().hasPrevious()) {
            // When tryPlayPre returns false, the slider audio is started to give the player a
            // list, then the step is tried once more.
            if (!GlobalPlayManager.getInstance().tryPlayPre()) {
                playSlideAudio()
                GlobalPlayManager.getInstance().tryPlayPre()
            }
            appChatText.text = "已为您切换上一首"
        } else {
            appChatText.text = "已经到头了"
        }
        finishSession()
    }

    /**
     * Same retry as onPreviousCommand, in the forward direction.
     */
    override fun onNextCommand() {
        if (GlobalPlayManager.getInstance().hasNext()) {
            if (!GlobalPlayManager.getInstance().tryToPlayNext()) {
                playSlideAudio()
                GlobalPlayManager.getInstance().tryToPlayNext()
            }
            appChatText.text = "已为您切换下一首"
        } else {
            appChatText.text = "已经到底了"
        }
        finishSession()
    }

    override fun onLouderCommand() {
        appChatText.text = "已为您调大音量"
        // Only the saved value changes here; finishSession applies it. Example: with a saved 7 and
        // a maximum of 15, the volume becomes 9. With a saved 14, it is capped at 15.
        volume = min(VolumeUtil.getInstance().getMaxVolume(), volume + 2)
        finishSession()
    }

    override fun onQuieterCommand() {
        appChatText.text = "已为您调小音量"
        // Also applied through finishSession. The floor is 4, so a saved 5 becomes 4 and a saved 3
        // stays 3.
        volume = min(volume, max(4, volume - 2))
        finishSession()
    }

    override fun onSummaryCommand() {
        appChatText.text = "已为切换为精华播放"
        // Type 1 matches the reply for excerpt playback and type 0 in onFullTextCommand matches full-text
        // playback. Playback resumes so the change takes effect.
        AbstractTtsSetting.setAbstractTtsType(1)
        GlobalPlayManager.getInstance().resumePlay()
        finishSession()
    }

    override fun onFullTextCommand() {
        appChatText.text = "已为切换为全文播放"
        AbstractTtsSetting.setAbstractTtsType(0)
        GlobalPlayManager.getInstance().resumePlay()
        finishSession()
    }

    override fun onTimerCommand(pos: Int) {
        // startTimer(pos) runs for every value before the branch. For 0 the branch then calls
        // stopTimer, and for other values it starts the timer again with the same pos.
        SleepTimer.getInstance().startTimer(pos)
        when (pos) {
            0 -> {
                appChatText.text = "已为您 关闭定时"
                SleepTimer.getInstance().stopTimer()
            }
            60 -> {
                appChatText.text = "已为您 定时一小时"
                SleepTimer.getInstance().startTimer(pos)
            }
            else -> {
                // The reply reads pos as minutes. For example, pos 30 gives a thirty-minute
                // message, and only 60 gets the one-hour wording.
                appChatText.text = "已为您 定时：" + pos + "分钟"
                SleepTimer.getInstance().startTimer(pos)
            }
        }
        finishSession()
    }

    override fun onFasterCommand() {
        // The index is raised by one with no bound checked here. onSlowerCommand lowers it by one.
        PlaybackSpeedController.getInstance().setSpeedIndex(PlaybackSpeedController.getInstance().getSpeedIndex() + 1)
        appChatText.text = "已为您 放快 语速"
        finishSession()
    }

    override fun onSlowerCommand() {
        // Lowers the index by one with no bound checked here, matching onFasterCommand.
        PlaybackSpeedController.getInstance().setSpeedIndex(PlaybackSpeedController.getInstance().getSpeedIndex() - 1)
        appChatText.text = "已为您 放慢 语速"
        finishSession()
    }

    override fun onSpeedResetCommand() {
        // Index 1 is the value the reply calls normal speed.
        PlaybackSpeedController.getInstance().setSpeedIndex(1)
        appChatText.text = "已为您 恢复正常 语速"
        finishSession()
    }

    override fun onSearchCommand(search: String) {
        // A search ends in one of two listener callbacks, and each removes the listener after it
        // runs. An error shows the message and ends the session. Success opens the result list and
        // resets the dialog through hideTask, which is run directly.
        val voiceSearchDataSource = VoiceSearchDataSource(search)
        voiceSearchDataSource.addListener(object : VoicePlaylist.VoiceListener {
            override fun onVoiceChanged(errorMsg: String) {
                appChatText.text = errorMsg
                finishSession()
                voiceSearchDataSource.removeSwitchListener(this)
            }

            override fun onFinished() {
                // The list is opened and the listener removed only while the dialog still has an
                // activity. If the activity is null, nothing happens in this callback.
                activity?.let {
                    AudioListActivity.launch(it, voiceSearchDataSource, null, ChannelItem(voiceSearchDataSource.coverUrl, voiceSearchDataSource.source), "searchPage", true)
                    hideTask.run()
                    voiceSearchDataSource.removeSwitchListener(this)
                }
            }

        })
    }

    override fun onUnknownCommand() {
        appChatText.text = NOT_UNDERSTAND
        finishSession()
    }

    /**
     * The SDK left recognition without a command, so the session ends without changing the reply
     * text.
     */
    override fun onRecognitionExit() {
        finishSession()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
