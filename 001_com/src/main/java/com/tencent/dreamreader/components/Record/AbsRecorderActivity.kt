/*
 * Base for recording screens: it wires a lazily built RecordManager to the bottom record view and
 * the title bar, pauses global playback on entry and restores it on exit. onCreate sets the
 * layout, runs the subclass initViews, shows the bottom view, connects listeners, then schedules a
 * record-permission request. The manager reports recording state back through onStateChanged,
 * which locks or unlocks slide-back. A file picked through LocalUploadUtils is imported by
 * clearing the current recording, resolving a display name and converting the audio into the
 * manager's record file path. onDestroy releases the manager and audio effects, removes the
 * playback-queue tag, and resumes global playback only if this activity paused it.
 */
package com.tencent.dreamreader.components.Record

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.View
import android.view.WindowManager
import com.tencent.audioeffect.AudioEffectManager
import com.tencent.base.AppContext
import com.tencent.common.util.TipsToast
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.Controller.PlaybackQueue
import com.tencent.dreamreader.common.Utils.AudioUtil
import com.tencent.dreamreader.common.Utils.LocalUploadUtils
import com.tencent.dreamreader.common.View.Dialog.CommonCenterDialog
import com.tencent.dreamreader.common.dlSoLoad.SpecialEffectManager
import com.tencent.dreamreader.components.BaseActivity
import com.tencent.dreamreader.components.Record.player.AudioPlayerManager
import com.tencent.dreamreader.components.Record.view.RecordRecordBottomView
import com.tencent.dreamreader.components.view.titlebar.RightTextTitleBar
import com.tencent.dreamreader.extension.postDelayed
import com.tencent.dreamreader.modules.ffmpeg.FFmpegWrapper
import com.tencent.dreamreader.player.GlobalPlayManager
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.news.task.Job
import com.tencent.news.utils.platform.ScreenUtils
import java.io.File

/**
 *
 * 录制界面需要有的公共功能，比如选择已保存的音频文件，对录音操作的初始化等
 *
 */
abstract class AbsRecorderActivity : BaseActivity(), RecordManager.RecordCallback {

    /**
     * Read only by onStateChanged: when true, slide-back stays disabled even after recording
     * stops.
     */
    private var slideLocked: Boolean = false
    /**
     * Lets onDestroy resume the global player only when this activity was the one that paused it.
     */
    private var playerStartedHere = false

    /**
     * Subclasses may override this, but the layout must contain recordBottomView, recordTitleBar
     * and recordLongSummary, because this class looks each of them up by id.
     */
    open fun getLayoutId(): Int {
        return R.layout.av
    }

    /**
     * recordActivity需要的一些views
     */
    abstract fun initViews()
    /**
     * Called when the user picks "继续编辑" in the dialog from showDraftDialog.
     */
    abstract fun loadDraft()

    /**
     * The same tag must be passed to enqueue and dequeue so that the entry added on resume is
     * removed on destroy.
     */
    private val queueTag = "BaseRecorderActivity"
    private var slideAllowed = true

    /**
     * The initializer looks up the bottom view, so the first read must come after setContentView.
     * In this class that first read is in setupListeners.
     */
    val recordManager: RecordManager by lazy {
        val bottomView = findViewById<RecordRecordBottomView>(R.id.recordBottomView)
        RecordManager.createInstance(bottomView, getFromPage())
    }

    /**
     * Mirrors the last value passed to onStateChanged; only this class can change it.
     */
    var recording: Boolean = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // Paired with allowScreenOff in onDestroy.
        AppContext.keepScreenOn(this)
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(getLayoutId())
        initViews()
        showBottomView()
        setupListeners()
        // Runs recordManager.requestRecordPermission 50 ms after onCreate, on the handler created with this
        // activity.
        handler.postDelayed(permissionCheckTask, 50)
        SpecialEffectManager.instance.loadConfig()

        // playerStartedHere is set only when isPlaying() returns true; onDestroy reads it.
        if (GlobalPlayManager.isPlaying()) {
            playerStartedHere = true
            GlobalPlayManager.pause()
        }

        initStatusBar()
    }

    /**
     * Fits the status bar 100 ms later through the postDelayed extension, not synchronously in
     * onCreate.
     */
    protected fun initStatusBar() {
        postDelayed(object : Runnable {
            override fun run() {
                ScreenUtils.fitStatusBar(this@AbsRecorderActivity)
            }
        }, 100)
    }

    /**
     * Links both directions: bottom-view actions go to recordManager, and its state changes come
     * back to this activity's onStateChanged.
     */
    open fun setupListeners() {
        findViewById<RightTextTitleBar>(R.id.recordTitleBar).setLeftBtnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                quitActivity()
                // The back-button report is sent only from OriginalRecordActivity; other
                // subclasses just quit.
                if (this@AbsRecorderActivity is OriginalRecordActivity) {
                    RecordReportHelper.instance.reportAction("creationPage", "backButtonClick")
                }
            }
        })
        recordManager.setRecordCallback(this)
        findViewById<RecordRecordBottomView>(R.id.recordBottomView).recordBottomListener = recordManager
    }

    /**
     * Stops both preview playback and any live recording before the screen leaves the foreground.
     */
    override fun onPause() {
        AudioPlayerManager.getInstance().pause()
        recordManager.stopRecording()
        super.onPause()
    }

    override fun onResume() {
        // Enqueued under queueTag here and dequeued under the same tag in onDestroy.
        PlaybackQueue.enqueue(queueTag)
        AudioPlayerManager.getInstance().togglePlayback()
        recordManager.refreshBottomView()
        super.onResume()
    }

    open fun showBottomView() {
        findViewById<RecordRecordBottomView>(R.id.recordBottomView).bottomVisible = true
    }

    /**
     * Example: recording=true always disables slide; recording=false with slideLocked=false
     * re-enables it.
     */
    override fun onStateChanged(recording: Boolean) {
        this.recording = recording
        if (recording) {
            disableSlide(true)
        } else {
            if (slideLocked) {
                disableSlide(true)
            } else {
                disableSlide(false)
            }
        }
    }

    /**
     * Only fills the data model; this method does not call the manager's stopRecording.
     */
    protected fun stopRecording() {
        recordManager.fillDataModel()
    }

    protected fun restoreRecordFile() {
        findViewById<RecordRecordBottomView>(R.id.recordBottomView).reset()
        // A null or empty path leaves the view in its reset state with no file bound.
        if (!recordManager.dataModel.recordFilePath.isNullOrEmpty()) {
            findViewById<RecordRecordBottomView>(R.id.recordBottomView).bindDataModel(recordManager.dataModel)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                100 -> {
                    restoreDraftContent()
                }
                LocalUploadUtils.REQUEST_CODE -> {
                    val uri = data?.data
                    if (uri != null) {
                        importAudioFile(uri)
                    } else {
                        showToast("找不到选择的文件")
                    }
                }
            }
        }
    }


    /**
     * Name resolution order: last segment of the URI path, then DISPLAY_NAME, then the _data
     * column, then the path after the last '/'. Any failure while resolving keeps whichever name
     * was found so far.
     */
    private fun importAudioFile(uri: Uri) {
        try {
            clearRecordFiles()
            //复制之前，清空已有录音文件等资源
            //将导入的文件复制到缓存文件夹

            //获取文件名
            var importFileName = ""
            var cursor: Cursor? = null
            try {
                // If uri.path is null, the File constructor throws; the inner catch then leaves
                // the name empty and skips the query.
                importFileName = File(uri.path).name ?: ""
                cursor = contentResolver.query(uri,
                        null, null, null, null)
                if (cursor != null) {
                    //先获取显示的字段
                    var nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (nameIndex == -1) {
                        //失败的话，获取_data
                        nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    }
                    //如果获取的index有效，那么从cursor里面得到字段
                    if (nameIndex != -1) {
                        // On an empty cursor, moveToFirst fails and getString throws; the inner
                        // catch keeps the name taken from the path.
                        cursor.moveToFirst()
                        importFileName = cursor.getString(nameIndex)
                        cursor.close()
                    } else {
                        //都是无效的话，直接从原路径获取名字
                        importFileName = uri.path.substringAfterLast('/')
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
            }
            //记录导入的文件的名字，后面展示我的录音的时候要用
            recordManager.localFileName = importFileName.replace(' ', '_')
            // The target path is recordManager.recordFilePath, the same file clearRecordFiles just
            // deleted, so the import replaces the current recording.
            AudioUtil.instance.convertAudio(this@AbsRecorderActivity, uri, getLocalAudioFile().path,
                    object : AudioUtil.ConvertListener {
                        override fun onSuccess() {
                            findViewById<RecordRecordBottomView>(R.id.recordBottomView).run {
                                // Shows the name, the duration FFmpeg reads from the converted
                                // file, and the manager's recordDuration.
                                showRecordFile(recordManager.localFileName,
                                        FFmpegWrapper.getDuration(recordManager.recordFilePath),
                                        recordManager.recordDuration.toLong())
                            }
                        }

                        override fun onError(message: String) {
                            showToast(message)
                        }

                        override fun onProgress(progress: Int) {
                        }
                    })
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            showToast("无法识别的文件格式")
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("文件复制出错：${e.message}")
        }
    }

    /**
     * Clears effects and resets the manager before deleting the file, so no state still points at
     * the old recording.
     */
    private fun clearRecordFiles() {
        recordManager.clearEffects()
        recordManager.onRecordReset()
        if (getLocalAudioFile().exists()) {
            getLocalAudioFile().delete()
        }
    }

    private fun getLocalAudioFile(): File {
        return File(recordManager.recordFilePath)
    }

    private fun showToast(msg: String) {
        TipsToast.getInstance().showTips(msg)
    }

    /**
     * Property initializers run during construction, so this handler and the task below exist
     * before onCreate posts to them.
     */
    private val handler = Handler()
    private val permissionCheckTask = object : Job("check-record-permission") {
        override fun run() {
            recordManager.requestRecordPermission()
        }
    }

    /**
     * Slide-back is disabled whenever the draft has content. The caret goes to the end, e.g.
     * content "abc" gives selection 3.
     */
    protected fun restoreDraftContent() {
        disableSlide(recordManager.dataModel.hasContent())
        findViewById<android.widget.EditText>(R.id.recordLongSummary).setText(recordManager.dataModel.content,
                android.widget.TextView.BufferType.EDITABLE)
        findViewById<android.widget.EditText>(R.id.recordLongSummary).setSelection(recordManager.dataModel.content.length)
    }

    /**
     * "放弃" only reports and dismisses, leaving the draft untouched; "继续编辑" reports, then loads the
     * draft. The exposure report is sent once each time the dialog is shown.
     */
    protected fun showDraftDialog() {
        CommonCenterDialog.show(this, "是否继续上次编辑？", "放弃", "继续编辑", object : CommonCenterDialog.ButtonListener {
            override fun onLeftClick(dialog: CommonCenterDialog) {
                RecordReportHelper.instance.reportAction("draftToastClick", "",
                        Pair("actionType", "abandon"))
                dialog.dismiss()
            }

            override fun onRightClick(dialog: CommonCenterDialog) {
                RecordReportHelper.instance.reportAction("draftToastClick", "",
                        Pair("actionType", "keep"))
                loadDraft()
                dialog.dismiss()
            }

            override fun onDismissed() {}
        })
        RecordReportHelper.instance.reportAction(subType = "draftToastExposure")
    }

    /**
     * Global playback resumes only when its state equals 4 and this activity had paused it in
     * onCreate.
     */
    override fun onDestroy() {
        recordManager.release()
        AudioPlayerManager.getInstance().playCurrentDubbing()
        recordManager.resetData()
        AppContext.allowScreenOff(this)
        PlaybackQueue.dequeue(queueTag)
        AudioEffectManager.getInstance().release()
        if (GlobalPlayManager.getPlayState() == 4
                && playerStartedHere) {
            GlobalPlayManager.resume()
        }
        super.onDestroy()
    }

    override fun isSupportTitleBarImmersive(): Boolean {
        return false
    }
}
