/*
 * Runs one recording session as a singleton that createInstance builds and release clears. The
 * session holds the bottom view, the audio recorder, the background-music player and a
 * RecordDataModel. The bottom view drives it through RecordViewCallback: onRecordStart checks
 * permission, prepares the session directory and recorder, then starts the music. onRecordPause
 * stops both and schedules an autosave 5 seconds later, and onRecordReset deletes the session
 * directory and picks a new one. Drafts serialize dataModel to the draft path or the record path,
 * chosen by useDraftPath, and loadDraft restores the model and points rootPath back at the saved
 * recording's directory.
 */
package com.tencent.dreamreader.components.Record

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.tencent.audio.EffectDefinition
import com.tencent.audio.record.RecordManager as AudioRecorder
import com.tencent.audio.record.RecordConfig
import com.tencent.audio.record.processor.FileAudioProcessor
import com.tencent.common.util.TipsToast
import com.tencent.b.a.permission.PermissionHelper
import com.tencent.b.a.permission.PermissionPrompt
import com.tencent.b.a.permission.PermissionRequest
import com.tencent.storage.FilePaths
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.Dialog.CommonCenterDialog
import com.tencent.dreamreader.components.Record.EditRecord.AbsEditRecordActivity
import com.tencent.dreamreader.components.Record.EditorOriginalContent.EditOriginalTextActivity
import com.tencent.dreamreader.components.Record.dubbing.DubbingItem
import com.tencent.dreamreader.components.Record.player.RecordAudioPlayer
import com.tencent.dreamreader.components.Record.publish.RecordDataModel
import com.tencent.dreamreader.components.Record.view.RecordRecordBottomView
import com.tencent.dreamreader.components.Record.view.RecordViewCallback
import com.tencent.dreamreader.components.home.report.RecorderReporter
import com.tencent.dreamreader.components.login.module.LoginManager
import com.tencent.dreamreader.extension.postDelayed
import com.tencent.dreamreader.extension.showToast
import com.tencent.dreamreader.log.LogUploader
import com.tencent.dreamreader.modules.CommonService.lifecycle.ActivityStack
import com.tencent.dreamreader.pojo.Item
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.news.task.handler.MainHandler
import com.tencent.news.utils.file.AudioFileUtils
import com.tencent.news.utils.file.FileUtils
import java.io.File
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so instances come only from createInstance, which also stores the
 * new instance as the singleton.
 */
class RecordManager private constructor() : RecordViewCallback {

    /**
     * Set by requestRecordPermission, or later by the listener's onGranted, and copied to the
     * bottom view each time; onRecordStart refuses to record while this is false.
     */
    private var permissionGranted = false

    var bottomView: RecordRecordBottomView? = null
    private var callback: RecordCallback? = null

    /**
     * Picks the file used by saveDraft, readDraftModel, isDraftOf and deleteRecordFile: true means
     * RecordCachePaths.draftPath(), false means recordPath().
     */
    var useDraftPath = true

    /**
     * This starting value is replaced at once by initPaths in init, and again by createInstance
     * and onRecordReset.
     */
    private var recordId = System.currentTimeMillis().toString()
    /**
     * The session directory, always ending in "/", where record.wav is written; it stays empty
     * until initPaths runs, and loadDraft may point it somewhere else.
     */
    private var rootPath = ""
    /**
     * Becomes true once play() has been given the selected music URL, so later starts resume with
     * start() instead of loading it again; resetBgm sets it back to false.
     */
    private var bgmLoaded = false
    var localFileName = ""

    /**
     * fillDataModel copies this into a new ArrayList, so the saved model does not share this live
     * list.
     */
    val specialList: LinkedList<SpecialModule> = LinkedList()
    var effect: EffectDefinition = EffectDefinition.NONE
    /**
     * 配音参数
     */
    var selectBgm: DubbingItem? = null

    /**
     * 数据模型
     */
    var dataModel = RecordDataModel()
        private set

    /**
     * 从哪个页面进入编辑器
     */
    var fromPage = ""

    /**
     * One config is reused for every recording; prepareRecorder rebuilds its processor list each
     * time.
     */
    private val recordConfig: RecordConfig by lazy {
        RecordConfig.createDefault()
    }
    /**
     * Created on the first successful prepareRecorder and then reused for every later start, stop
     * and reset.
     */
    private var recorder: AudioRecorder? = null


    /**
     * Covers a grant that arrives after the request returned false, so the flag and the bottom
     * view still become true.
     */
    private val permissionCallback = object : PermissionRequest.PermissionListener() {
        override fun onGranted(requestCode: Int) {
            permissionGranted = true
            bottomView?.permissionGranted = permissionGranted
        }
    }
    /**
     * Kept as a single object so release and confirmAbandon can cancel a pending autosave with
     * removeCallbacks.
     */
    private val autoSaveRunnable = object : Runnable {
        override fun run() {
            saveDraft()
        }
    }
    /**
     * The Lazy holder is kept apart from the delegated property so releaseBgm can check
     * isInitialized and avoid creating a player only to release it.
     */
    private val bgmAudioPlayerDelegate = lazy {
        RecordAudioPlayer(true, true).apply { setVolume(0.7f) }
    }
    private val bgmAudioPlayer: RecordAudioPlayer by bgmAudioPlayerDelegate

    /**
     * Gives a usable rootPath straight away; createInstance calls initPaths again after attaching
     * the view.
     */
    init {
        initPaths()
    }

    fun setRecordCallback(callback: RecordCallback) {
        this.callback = callback
    }

    /**
     * 开启录音
     * @return 是否成功开启录音
     */
    private fun prepareRecorder(): Boolean {
        // The processor list is cleared before the file processor is added, so repeated starts
        // never stack several processors onto record.wav. Any Throwable is logged and turns into
        // false, and onRecordStart then shows a toast and does not record.
        try {
            val recordFilePath = rootPath + "record.wav"
            recordConfig.audioProcessors.clear()

            recordConfig.audioProcessors.add(FileAudioProcessor(recordFilePath, recordConfig))
            if (recorder == null) {
                recorder = AudioRecorder(recordConfig)
            }
        } catch (t: Throwable) {
            LogUploader.logVerbose("RecordManager", t.message)
            return false
        }
        return true
    }

    /**
     * This is 0 when no bottom view is attached, which makes isRecordValid false.
     */
    val currTime: Int
        get() = if (bottomView != null) bottomView!!.currTime else 0

    private fun initPaths(){
        // The id joins the instance hash with the current millis; for example, hash 42 and millis
        // 1000 give "421000" and rootPath recordDir + "421000/". The directory is not created
        // here; ensureRootDir does that just before recording.
        recordId = this.hashCode().toString() + System.currentTimeMillis().toString()
        rootPath = FilePaths.recordDir + recordId + "/"

    }

    private fun ensureRootDir() {
        val file = File(rootPath)
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    fun stopRecorder() {
        recorder?.stop()
    }

    private fun notifyCallback(started: Boolean) {
        if (callback != null) {
            callback!!.onStateChanged(started)
        }
    }

    /**
     * 音频存盘的路径
     */
    val recordFilePath: String
        get() = rootPath + "record.wav"

    /**
     * Deletes the whole session directory, record.wav included. onRecordReset must call it before
     * initPaths replaces rootPath, or the old directory would be left behind.
     */
    private fun deleteOldRootPath() {
        val file = File(rootPath)
        LogUploader.logVerbose("RecordManager", "deleteOldRootPath, " + rootPath)
        if (file.exists()) {
            val result = file.deleteRecursively()
            LogUploader.logVerbose("RecordManager", "deleteOldRootPath, result:$result")
        }
    }


    /**
     * Tells the callback the recording ended, then logs whether record.wav actually exists.
     */
    private fun onRecordFinished() {
        if (callback != null) {
            callback!!.onRecordEnded()
        }
        val file = File(recordFilePath)
        LogUploader.logVerbose("RecordManager", "record filePath:" + file.absolutePath + ", exist:" + file.exists())
    }

    /**
     * PermissionHelper gives an immediate answer; a later grant arrives through
     * permissionCallback.
     */
    override fun requestRecordPermission() {
        //申请录音权限，并把结果同步给底部视图
        permissionGranted = PermissionHelper.requestPermission(bottomView?.context, PermissionPrompt.ROSE_RECORD_VOICE, permissionCallback)
        bottomView?.permissionGranted = permissionGranted
    }

    fun isRecording(): Boolean {
        return recorder?.isRecording ?: false
    }

    /**
     * Steps in order: clear the local name, stop and ask for permission if it is missing, notify
     * the callback, create the directory, prepare the recorder, then start the music just before
     * the recorder.
     */
    override fun onRecordStart(): Boolean {
        clearLocalFileName()
        if (!permissionGranted) {
            TipsToast.getInstance().showTips(LoginManager.getContext().resources.getString(R.string.d3), 0)
            requestRecordPermission()
            return false
        }

        notifyCallback(true)
        ensureRootDir()
        if (!prepareRecorder()) {
            TipsToast.getInstance().showTipsIfEnabled("录音器初始化失败，请退出重试")
            return false
        }
        startBgmPlayback()
        recorder?.start()
        return true
    }

    /**
     * Each pause posts a new autosave 5 seconds later (5000 ms) on the main handler.
     */
    override fun onRecordPause() {
        pauseBgm()
        recorder?.stop()
        scheduleAutoSave()
    }

    private fun scheduleAutoSave() {
        MainHandler.getInstance().postDelayed(autoSaveRunnable, TimeUnit.SECONDS.toMillis(5))
    }

    /**
     * Exceptions from the recorder are swallowed so the rest of the teardown still runs. The
     * pending autosave is cancelled and the singleton is set to null, so getInstance returns null
     * afterwards.
     */
    fun release() {
        try {
            recorder?.release()
        } catch (e: Exception){
            e.printStackTrace()
        }
        bottomView?.release()
        bottomView = null
        callback = null
        MainHandler.getInstance().removeCallbacks(autoSaveRunnable)
        releaseBgm()
        setInstance(null)
    }

    /**
     * Deletes the old directory before initPaths picks a new one, then notifies the callback with
     * started=false.
     */
    override fun onRecordReset() {
        clearLocalFileName()
        recorder?.reset()
        resetBgm()
        deleteOldRootPath()
        initPaths()
        notifyCallback(false)

        RecorderReporter.getInstance().reportAction("dop_record_click", dataModel.recordItem,"resetButtonClick", fromPage = fromPage)
        RecordReportHelper.instance.reportAction(fromPage, "resetButtonClick")
    }

    override fun onRecordDone() {
        stopRecorder()
        onRecordFinished()

        RecorderReporter.getInstance().reportAction("dop_record_click", dataModel.recordItem,"nextmake", fromPage = fromPage)
    }

    /**
     * Used for stops that do not come from the bottom view; it halts the recorder and music and
     * then updates the view.
     */
    fun stopRecording() {
        stopRecorder()
        pauseBgm()
        bottomView?.stopRecording()
    }

    fun refreshBottomView() {
        bottomView?.refresh()
    }

    /**
     * The first start with a non-empty downloadUrl loads and plays it, and later starts resume the
     * same track. With no URL selected, nothing plays.
     */
    private fun startBgmPlayback() {
        if (bgmLoaded) {
            bgmAudioPlayer.start()
        } else if (!TextUtils.isEmpty(selectBgm?.downloadUrl)) {
            bgmAudioPlayer.play(selectBgm?.downloadUrl!!)
            bgmLoaded = true
        }
    }

    private fun pauseBgm() {
        bgmAudioPlayer.pause()
    }

    private fun resetBgm() {
        bgmLoaded = false
        bgmAudioPlayer.stop()
    }

    private fun releaseBgm() {
        if (bgmAudioPlayerDelegate.isInitialized()) {
            bgmAudioPlayer.release()
        }
    }

    /**
     * Needs currTime strictly above 5 and record.wav present; for example, currTime 5 gives false
     * even if the file exists.
     */
    fun isRecordValid(): Boolean {
        return currTime > 5 && File(recordFilePath).exists()
    }

    val recordDuration: Double
        get() {
            var duration = 0.0
            // Any exception from reading the file leaves the duration at 0.0.
            try {
                duration = AudioFileUtils.getDuration(recordFilePath, 1)
            } catch (e: Exception) {

            }
            return duration
        }


    /**
     * 清空本地文件名
     */
    private fun clearLocalFileName() {
        localFileName = ""
    }

    /**
     * Changes the model only for a valid recording; otherwise the model keeps whatever values it
     * already had.
     */
    fun fillDataModel() {
        if (isRecordValid()) {
            //填充model
            dataModel.recordFilePath = recordFilePath
            dataModel.duration = currTime
            dataModel.localFileName = localFileName
            dataModel.selectBgm = selectBgm
            dataModel.specialList = ArrayList(specialList)
        }
    }

    /**
     * 清空当前录制数据
     */
    fun resetData() {
        // Clears only the model and the selections; record.wav and rootPath are left as they are.
        dataModel.clearData()

        selectBgm = null
        effect = EffectDefinition.NONE
        specialList.clear()
    }

    fun clearSelectBgm() {
        selectBgm = null
    }

    fun clearEffects() {
        effect = EffectDefinition.NONE
        specialList.clear()
    }

    /**
     * Removes the serialized model file at the chosen path, not the session's audio file.
     */
    fun deleteRecordFile() {
        FileUtils.deleteFile(File(
                if (useDraftPath) RecordCachePaths.draftPath() else RecordCachePaths.recordPath()
        ), true)
    }

    /**
     * Synchronized, so two saves on this instance cannot interleave fillDataModel with the write.
     * A failure toast appears only for manual saves, and only automatic saves are reported.
     */
    @Synchronized
    fun saveDraft(manualSave: Boolean = false) {
        fillDataModel()
        dataModel.isManualSave = manualSave
        val success = FileUtils.writeObject(dataModel, if (useDraftPath) RecordCachePaths.draftPath() else RecordCachePaths.recordPath())
        if (manualSave && !success) {
            showToast("保存失败")
        }

        if (!manualSave) {
            RecordReportHelper.instance.reportAction(RecordReportHelper.instance.currentPageName(), "recordDraftSave", Pair("saveType", "auto"))
        }
    }

    fun loadDraft() {
        // A missing or unreadable file gives a fresh model.
        dataModel = readDraftModel() ?: RecordDataModel()

        selectBgm = dataModel.selectBgm
        // Derives the session directory from the saved audio path, for example "/x/y/record.wav"
        // becomes "/x/y/".
        rootPath = dataModel.recordFilePath.substringBeforeLast("/") + "/"
        // specialList is replaced only when the model holds a non-null list.
        dataModel.specialList?.let {
            specialList.clear()
            specialList.addAll(it)
        }
    }

    private fun readDraftModel(): RecordDataModel? {
        return FileUtils.readObject(
                if (useDraftPath) RecordCachePaths.draftPath() else RecordCachePaths.recordPath()
        ) as? RecordDataModel
    }

    /**
     * Returns false when the file is missing or unreadable. A draft with no recordItem matches any
     * item, null included; otherwise the item must equal the saved one.
     */
    fun isDraftOf(item: Item?): Boolean {
        if (!File(
                        if (useDraftPath) RecordCachePaths.draftPath() else RecordCachePaths.recordPath()
                ).exists()) return false

        val model = readDraftModel()
        return if (model != null) {
            //新草稿，没有recordItem
            if (model.recordItem == null) {
                true
            } else {
                item == model.recordItem
            }
        } else {
            false
        }
    }

    fun confirmAbandon(context: Context, fromPage: String) {
        CommonCenterDialog.show(context, "将此次编辑保留？", "不保留", "保留", object : CommonCenterDialog.ButtonListener {
            // Discard path: the autosave is cancelled before the data is reset and the file
            // deleted, so a pending save cannot write the file again afterwards.
            override fun onLeftClick(dialog: CommonCenterDialog) {
                RecordReportHelper.instance.reportAction(fromPage, "recordAbandon", Pair("abandonType", "abandon"))
                dialog.dismiss()
                MainHandler.getInstance().removeCallbacks(autoSaveRunnable)
                resetData()
                deleteRecordFile()

                finishRecordActivities()
            }

            // Keep path: saves manually, and a failed write shows a toast.
            override fun onRightClick(dialog: CommonCenterDialog) {
                RecordReportHelper.instance.reportAction(fromPage, "recordAbandon", Pair("abandonType", "keep"))

                dialog.dismiss()
                saveDraft(true)

                finishRecordActivities()
            }

            override fun onDismissed() {

            }
        })
    }

    fun finishRecordActivities() {
        // Runs 500 ms later. It gathers the activities at stack positions 1 through min(3, count)
        // into a list first, then finishes or quits only the recorder and editor kinds that are
        // not already finishing. Any exception is printed and ignored.
        postDelayed(Runnable {
            //关闭activity
            val activityCount = ActivityStack.getActivityCount()
            val top = Math.min(3, activityCount)
            try {
                val activities = ArrayList<Activity>()
                for (t in 1..top) {
                    ActivityStack.getActivityAt(t)?.let { activities.add(it) }
                }
                for (activity in activities) {
                    if (activity.isFinishing) continue
                    if (activity is RecorderActivity || activity is OriginalRecordActivity) {
                        activity.finish()
                    } else if (activity is AbsEditRecordActivity) {
                        activity.quitActivity()
                    } else if (activity is EditOriginalTextActivity) {
                        activity.quitActivity()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 500)
    }

    fun bindItem(item: Item) {
        dataModel.recordItem = item
        // A null long_summary becomes an empty content string.
        dataModel.content = item.long_summary ?: ""
    }

    /**
     * Receives start and stop changes and the end of a recording; release drops it.
     */
    interface RecordCallback {
        fun onStateChanged(started: Boolean)

        fun onRecordEnded()
    }

    companion object {

        private var sInstance: RecordManager? = null

        /**
         * Returns the singleton only while a bottom view is attached; release clears both.
         */
        fun getActiveInstance(): RecordManager? {
            return if (getInstance()?.bottomView != null) {
                getInstance()
            } else null


        }

        /**
         * Replaces any current singleton with a new instance, attaches the view and page, and then
         * calls initPaths for a fresh session directory.
         */
        fun createInstance(bottomView: RecordRecordBottomView, fromPage: String): RecordManager {
            setInstance(RecordManager())
            getInstance()?.bottomView = bottomView
            getInstance()?.fromPage = fromPage
            getInstance()?.initPaths()
            return getInstance()!!
        }

        private fun setInstance(manager: RecordManager?) {
            sInstance = manager
        }

        fun getInstance(): RecordManager? {
            return sInstance
        }
    }
}
