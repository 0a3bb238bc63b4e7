/*
 * Shows a non-dismissable recording dialog that captures up to five minutes of speech to a WAV
 * file and then publishes it for the current topic item. startRecord pauses global playback,
 * creates a fresh record directory and recorder, and starts a one-second countdown whose ticks
 * drive the progress view. Either the countdown finishing or an external stopRecord call stops the
 * recorder. Recordings shorter than the minimum show an error and auto-dismiss; longer ones
 * upload, after a login if needed. PublishCallback results either hand a VoiceInfo to the listener
 * and close the dialog, or show an error.
 */
package com.tencent.dreamreader.components.topic.view

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Vibrator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.audio.record.RecordConfig
import com.tencent.audio.record.RecordManager
import com.tencent.audio.record.processor.FileAudioProcessor
import com.tencent.storage.FilePaths
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.components.Record.publish.abs.PublishCallback
import com.tencent.dreamreader.components.login.event.AbsLoginSubscriber
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.components.login.module.UserInfoManager
import com.tencent.dreamreader.components.topic.data.TopicRecordPublishProcess
import com.tencent.dreamreader.components.topic.report.TopicReportHelper
import com.tencent.dreamreader.extension.postDelayed
import com.tencent.dreamreader.extension.showToast
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.pojo.VoiceInfo
import com.tencent.news.task.handler.MainHandler
import com.tencent.news.utils.format.Md5Utils
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Acts both as the recording controller (TopicRecordListener start and stop) and as the receiver
 * of upload results (PublishCallback).
 */
class SpeakProgressDialog constructor(context: Context, themeResId: Int)
    : Dialog(context, themeResId), PublishCallback, TopicRecordListener {
    private val TAG = "RecordProgressDialog"
    /**
     * Placeholder value only; initRecordPaths replaces it on every recording.
     */
    private var recordId = System.currentTimeMillis().toString()
    private var recordDir = ""
    private var recordFilePath = ""
    private var recorder: RecordManager? = null
    /**
     * Created once and reused; initRecorder clears its processors each time, so a new recording
     * never keeps the previous file processor.
     */
    private val recordConfig: RecordConfig by lazy {
        RecordConfig.createDefault()
    }
    /**
     * Counts down MAX_SPEAK_MILLIS in one-second ticks and is restarted for each recording.
     */
    private var countDownTimer: CountDownTimer
    init {
        countDownTimer = object : CountDownTimer(MAX_SPEAK_MILLIS, TimeUnit.SECONDS.toMillis(1)) {
            override fun onTick(millisUntilFinished: Long) {
                // millisUntilFinished is the time remaining, so elapsed is the maximum minus remaining.
                // For example, 240000 ms left gives 60000 ms elapsed and a progress of 20.
                elapsedMillis = MAX_SPEAK_MILLIS - millisUntilFinished
                // Progress is a 0–100 percentage; findViewById needs the content view that
                // onCreate sets.
                findViewById<TopicRecordProgressView>(ResourceIds.ViewIds.progressTipView).setProgress((elapsedMillis * 100).toFloat()/MAX_SPEAK_MILLIS)
                findViewById<TextView>(ResourceIds.ViewIds.cutDownTV).setText(Md5Utils.formatDateTime(millisUntilFinished))
            }

            override fun onFinish() {
                // Forcing the maximum makes the following stopRecord take the upload branch rather
                // than the too-short branch.
                elapsedMillis = MAX_SPEAK_MILLIS
                listener?.onVoiceCleared()
                stopRecord()
            }
        }
        // Together with the empty onBackPressed, the dialog closes only through code.
        setCanceledOnTouchOutside(false)
    }
    var listener: VoiceSelectListener? = null

    /**
     * Written by onTick, read by stopRecord, then reset to 0 at the end of every stop.
     */
    private var elapsedMillis = 0L
    /**
     * A single instance, so dismiss can remove the pending auto-dismiss posted by showState(2).
     */
    private val dismissTask = Runnable { dismiss() }
    var item: Item ?= null
    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c6)
        // startRecord normally builds the recorder before show() triggers onCreate, so this only
        // runs when no recorder exists yet.
        if (recorder == null) initRecorder()
        showState(0)
    }

    override fun dismiss() {
        super.dismiss()
        // Drops a still-pending auto-dismiss, so a later show is not closed by an old timer.
        MainHandler.getInstance().removeCallbacks(dismissTask)
    }

    /**
     * Logs any error and returns false, leaving recorder unassigned for this call.
     */
    private fun initRecorder(): Boolean {
        return try {
            initRecordPaths()
            recordConfig.audioProcessors.clear()
            recordConfig.audioProcessors.add(FileAudioProcessor(recordFilePath, recordConfig))
            recorder = RecordManager(recordConfig)
            true
        } catch (e: Throwable) {
            LogUploader.logVerbose(TAG, e.message)
            false
        }

    }
    private fun initRecordPaths() {
        // Mixes the instance hash with the current time, e.g. hash 42 and time 1000 give the id
        // 421000, giving each recording its own directory.
        recordId = hashCode().toString() + System.currentTimeMillis().toString()
        recordDir = FilePaths.recordDir + recordId + "/"
        // buildVoiceInfo later reads out.mp3 from this same directory.
        recordFilePath = recordDir + "speak_temp_record.wav"
        ensureRecordDir()
    }
    private fun ensureRecordDir() {
        val dir = File(recordDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }

    /**
     * Paths and recorder are rebuilt before the timer and show(); show() must come before
     * showState because the views exist only after onCreate.
     */
    override fun startRecord() {
        pausePlayers()
        initRecorder()
        countDownTimer.start()
        show()
        recorder?.start()
        showState(0)
        // A 20 ms vibration marks the start; the safe cast skips it when no vibrator service is
        // returned.
        val vibrator = context.getSystemService(android.content.Context.VIBRATOR_SERVICE) as? Vibrator
        vibrator?.vibrate(20L)
        TopicReportHelper.getInstance().reportRecordAction(0, true)
    }

    private fun pausePlayers() {
        if (GlobalPlayManager.isPlaying() || GlobalPlayManager.isLoading()){
            GlobalPlayManager.pause()
        }
    }

    /**
     * Reports the elapsed time, then stops the countdown and releases the recorder before choosing
     * an outcome.
     */
    override fun stopRecord() {
        TopicReportHelper.getInstance().reportRecordAction(elapsedMillis, false)
        countDownTimer.cancel()
        recorder?.stop()
        recorder?.release()
        // Under 5000 ms nothing uploads; state 2 shows the tip and closes the dialog 2000 ms
        // later.
        if (elapsedMillis < MIN_SPEAK_MILLIS) {
            showState(2, "说话时间太短")
        } else {
            val task = Runnable {
                showState(1)
                startUpload()
            }
            // Without a login the upload waits for a login callback: success runs the task, while
            // logout, failure, token refresh or an error close a showing dialog.
            if (!UserInfoManager.isLoggedIn()) {
                LoginManager.subscribe(object : AbsLoginSubscriber() {
                    override fun onLoginSuccess(loginMode: Int) {
                        task.run()
                    }

                    override fun onLogout() {
                        super.onLogout()
                        if (isShowing) dismiss()
                    }

                    override fun onLoginFailed(loginMode: Int) {
                        super.onLoginFailed(loginMode)
                        if (isShowing) dismiss()
                    }

                    override fun onTokenRefresh(loginMode: Int) {
                        super.onTokenRefresh(loginMode)
                        if (isShowing) dismiss()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        if (isShowing) dismiss()
                    }

                    override fun onCancel() {
                        super.onCancel()
                        // A cancel closes the dialog only if the user is still not logged in.
                        if (!UserInfoManager.isLoggedIn()) dismiss()
                    }
                })
            } else {
                task.run()
            }
        }
        // Reset after the branch, so the next recording's check starts from zero.
        elapsedMillis = 0L
    }
    private fun startUpload() {
        // Nothing is published when item is null.
        item?.let {
            TopicRecordPublishProcess(it, recordFilePath, this).startPublish(it)
        }

    }
    override fun onSuccess(voiceId: String) {
        listener?.onVoiceSelected(buildVoiceInfo(voiceId))
        dismiss()
        showToast("发表成功")
    }
    override fun onFailure() {
        showState(2, "上传失败")
    }
    /**
     * Builds the result from out.mp3 in the current record directory; its duration is -1 when
     * unreadable, and publish_time is in whole seconds.
     */
    private fun buildVoiceInfo(id: String): VoiceInfo {
        val outPath = recordDir + "out.mp3"
        return VoiceInfo().apply {
            voice_id = id
            voice_local_path = outPath
            voice_url = Uri.fromFile(File(outPath)).toString()
            voice_timelen = getAudioDurationSeconds(File(outPath)).toString()
            publish_time = (System.currentTimeMillis()/1000).toString()
            voice_deadline = Long.MAX_VALUE.toString()
            voice_status = "1"
            user_name = UserInfoManager.getUserProfile()?.nick
            user_icon = UserInfoManager.getUserProfile()?.headUrl
        }
    }

    /**
     * State 0 shows the countdown, 1 the spinning loader, 2 the warning with tip; visibility is
     * only written when it changes.
     */
    private fun showState(state: Int, tip: String = "") {
        when(state) {
            0 -> {//录音状态
                loadingAnim.cancel()
                findViewById<FrameLayout>(ResourceIds.ViewIds.timeCountContainer).let { if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE }
                findViewById<LinearLayout>(ResourceIds.ViewIds.warningContainer).let { if (it.visibility != View.GONE) it.visibility = View.GONE }
                findViewById<LinearLayout>(ResourceIds.ViewIds.loadingContainer).let { if (it.visibility != View.GONE) it.visibility = View.GONE }
            }
            1 -> {//加载状态
                findViewById<FrameLayout>(ResourceIds.ViewIds.timeCountContainer).let { if (it.visibility != View.GONE) it.visibility = View.GONE }
                findViewById<LinearLayout>(ResourceIds.ViewIds.warningContainer).let { if (it.visibility != View.GONE) it.visibility = View.GONE }
                findViewById<LinearLayout>(ResourceIds.ViewIds.loadingContainer).let { if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE }
                loadingAnim.start()
            }
            2 -> {//错误状态
                loadingAnim.cancel()
                findViewById<TextView>(ResourceIds.ViewIds.warningTextView).text = tip
                findViewById<FrameLayout>(ResourceIds.ViewIds.timeCountContainer).let { if (it.visibility != View.GONE) it.visibility = View.GONE }
                findViewById<LinearLayout>(ResourceIds.ViewIds.warningContainer).let { if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE }
                findViewById<LinearLayout>(ResourceIds.ViewIds.loadingContainer).let { if (it.visibility != View.GONE) it.visibility = View.GONE }
                postDelayed(dismissTask, 2000)
            }
        }
    }

    /**
     * Lazy, so the ImageView is looked up after the layout exists; it turns once per 2000 ms and
     * repeats until cancelled.
     */
    private val loadingAnim: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(findViewById<ImageView>(ResourceIds.ViewIds.loadingImg), "rotation", 0F, 360F).also {
            it.repeatCount = ObjectAnimator.INFINITE
            it.repeatMode = ObjectAnimator.RESTART
            it.duration = 2000
            it.interpolator = LinearInterpolator()
        }
    }

    /**
     * Converts the millisecond duration metadata to whole seconds, e.g. 65432 gives 65; any
     * failure, including missing metadata, returns -1.
     */
    private fun getAudioDurationSeconds(file: File): Int {
        return try {
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(file.absolutePath)
                (mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong() / 1000).toInt()
            } finally {
                // The retriever is released whether or not extraction succeeded.
                mmr.release()
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            -1
        }
    }

    companion object {
        /**
         * 300000 ms maximum recording length and 5000 ms minimum before an upload is attempted.
         */
        val MAX_SPEAK_MILLIS = TimeUnit.MINUTES.toMillis(5)
        val MIN_SPEAK_MILLIS = TimeUnit.SECONDS.toMillis(5)
    }
}
