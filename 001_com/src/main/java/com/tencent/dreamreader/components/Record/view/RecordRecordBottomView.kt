/*
 * Counts the recorded seconds and shows them on the panel. While recording is true, tickRunnable
 * on the main handler adds one each second, and refresh() sets the button text, time, wave bar and
 * the restart and next buttons from recording and currTime. A start takes effect only when the
 * listener's onRecordStart returns true. Pause, reset and done all go through stopRecording, which
 * clears the flag and removes the pending tick. Counting stops by itself at MAX_RECORD_SECONDS.
 */
package com.tencent.dreamreader.components.Record.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.dreamreader.components.Record.RecordManager
import com.tencent.dreamreader.components.Record.SpecialModule
import com.tencent.dreamreader.components.Record.dubbing.DubbingActivity
import com.tencent.dreamreader.components.Record.publish.RecordDataModel
import com.tencent.dreamreader.components.Record.recorder.RecordLayoutManager
import com.tencent.dreamreader.components.Record.view.dialog.RecordCountdownDialog
import com.tencent.dreamreader.components.usercenter.view.OptionSelectListener
import com.tencent.news.task.handler.MainHandler
import java.io.File

/**
 * The record panel at the bottom of the record pages: record/pause, restart, next, and the
 * recorded time. The recording itself is done by recordBottomListener.
 */
class RecordRecordBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** Recorded seconds. */
    var currTime: Int = 0
        /**
         * Written only inside this view: by the tick, reset, bindDataModel and showRecordFile.
         */
        private set

    var permissionGranted: Boolean = false

    var isOriginalRecord: Boolean = false

    var recordBottomListener: RecordViewCallback? = null

    var bottomVisible: Boolean = false
        set(value) {
            field = value
            // Hides the inflated panel inside this FrameLayout, not the FrameLayout itself.
            layoutManager.layoutRoot.visibility = if (value) View.VISIBLE else View.GONE
        }

    private var recording = false
    private var menuSelectListener: OptionSelectListener? = null
    private val layoutManager = RecordLayoutManager(context)

    private val tickRunnable = object : Runnable {
        override fun run() {
            // Guards against a tick that runs after recording turned false.
            if (!recording) return
            currTime++
            refresh()
            // The tick that reaches 300 pauses instead of posting again; for example, going from
            // 299 to 300 ends counting.
            if (currTime >= MAX_RECORD_SECONDS) {
                pauseRecording()
            } else {
                // Posts itself again one second later for the next count.
                MainHandler.getInstance().postDelayed(this, 1000)
            }
        }
    }

    init {
        addView(layoutManager.layoutRoot)
        // The wave bar's max equals the limit, so its progress is simply the recorded seconds.
        layoutManager.seekBar.max = MAX_RECORD_SECONDS
        layoutManager.recordBtn.setOnClickListener {
            // While recording, a click pauses. With nothing recorded it starts after the
            // countdown, and a paused recording resumes at once.
            if (recording) {
                pauseRecording()
            } else if (currTime == 0) {
                // A new recording starts after the 3-2-1 countdown.
                RecordCountdownDialog.show(context) { startRecording() }
            } else {
                startRecording()
            }
        }
        // Background music is chosen on the dubbing page; RecordManager takes the choice from there.
        layoutManager.dubbingBtn.setOnClickListener {
            context.startActivity(Intent(context, DubbingActivity::class.java))
        }
        // A sound effect is put at the current recording time and byte position of the recording.
        layoutManager.specialEffectBtn.setOnClickListener {
            SpecialEffectDialog().apply {
                arguments = Bundle().apply { putInt("currTime", currTime) }
                setPlayListener { fileName ->
                    RecordManager.getInstance()?.run {
                        // currTime and the file's byte length are read when the play listener is
                        // called, not when the dialog opened.
                        specialList.add(SpecialModule(currTime, File(recordFilePath).length(), fileName))
                    }
                }
            }.show(context)
        }
        layoutManager.reStartBtn.setOnClickListener {
            // Pausing first means the listener hears onRecordPause before onRecordReset.
            if (recording) {
                pauseRecording()
            }
            recordBottomListener?.onRecordReset()
            reset()
        }
        layoutManager.nextPageBtn.setOnClickListener {
            if (recording) {
                // stopRecording, not pauseRecording, so the listener gets onRecordDone without an
                // onRecordPause before it.
                stopRecording()
            }
            recordBottomListener?.onRecordDone()
        }
        refresh()
    }

    private fun startRecording() {
        // With no listener, or a false answer, nothing starts and the panel stays as it was.
        if (recordBottomListener?.onRecordStart() == true) {
            recording = true
            // The first second is counted one second after the start, not at once.
            MainHandler.getInstance().postDelayed(tickRunnable, 1000)
            refresh()
        }
    }

    private fun pauseRecording() {
        // Stops counting, then tells the listener; stopRecording alone does not tell it.
        stopRecording()
        recordBottomListener?.onRecordPause()
    }

    fun setOnMenuSelectListener(listener: OptionSelectListener) {
        menuSelectListener = listener
    }

    /**
     * This view opens no option panel of its own, so there is nothing to close.
     */
    fun dismissPanel() {
    }

    /**
     * Stops counting; the recorder is stopped by the caller.
     */
    fun stopRecording() {
        recording = false
        MainHandler.getInstance().removeCallbacks(tickRunnable)
        refresh()
    }

    fun refresh() {
        // recording decides first, then currTime: zero seconds while idle shows the record label,
        // and a pause after some seconds shows the continue label.
        layoutManager.recordBtn.text = if (recording) "暂停" else if (currTime > 0) "继续" else "录音"
        layoutManager.recordTime.text = formatTime(currTime)
        layoutManager.seekBar.progress = currTime
        // Restart and next appear only when stopped with at least one second recorded.
        layoutManager.reStartBtn.visibility = if (!recording && currTime > 0) View.VISIBLE else View.GONE
        layoutManager.nextPageBtn.visibility = if (!recording && currTime > 0) View.VISIBLE else View.GONE
    }

    fun reset() {
        // Stops the tick before zeroing, so a pending tick cannot count again after the reset.
        stopRecording()
        currTime = 0
        layoutManager.recordBtnTip.text = ""
        refresh()
    }

    fun bindDataModel(dataModel: RecordDataModel) {
        // A negative saved duration shows as 0.
        currTime = Math.max(dataModel.duration, 0)
        layoutManager.recordBtnTip.text = dataModel.localFileName
        refresh()
    }

    /**
     * Shows an imported file as the recording: its name and its length in seconds.
     */
    fun showRecordFile(fileName: String, duration: Int, recordDuration: Long) {
        stopRecording()
        // A positive duration wins, else recordDuration is used; for example, duration 0 and
        // recordDuration 125 show 02:05.
        currTime = if (duration > 0) duration else recordDuration.toInt()
        layoutManager.recordBtnTip.text = fileName
        refresh()
    }

    fun release() {
        // Stops counting before dropping the listeners, so no tick runs after they are gone.
        stopRecording()
        recordBottomListener = null
        menuSelectListener = null
    }

    private fun formatTime(seconds: Int): String {
        // Whole minutes and remaining seconds, for example 125 gives 02:05 and 300 gives 05:00.
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    companion object {
        /** Imported files over 300 seconds are refused too. */
        private const val MAX_RECORD_SECONDS = 300
    }
}
