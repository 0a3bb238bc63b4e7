/*
 * Runs the screen for recording an original piece that is not tied to any article: it writes to
 * the draft path, offers a draft when one exists, and lets the user type into the long-summary
 * field while recording. initViews, loadDraft, showBottomView and setupListeners override hooks of
 * AbsRecorderActivity, and showBottomView captures the content root that the layout listener
 * measures. That listener is attached in onResume and detached in onPause. It infers whether the
 * soft keyboard is open and swaps the bottom view for the confirm button. A gesture detector on
 * the text field turns a fast upward fling into a call to initStatusBar and makes the long click
 * in that gesture be consumed.
 */
package com.tencent.dreamreader.components.Record

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.support.v4.view.GestureDetectorCompat
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.tencent.c.LambdaTextWatcher
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.common.Utils.LocalUploadUtils
import com.tencent.dreamreader.components.Record.EditRecord.OriginalEditRecordActivity
import com.tencent.dreamreader.components.Record.view.RecordRecordBottomView
import com.tencent.dreamreader.components.usercenter.view.AvatarOptionsDialog
import com.tencent.dreamreader.components.usercenter.view.OptionSelectListener
import com.tencent.dreamreader.components.view.titlebar.RightTextTitleBar
import com.tencent.dreamreader.modules.ffmpeg.FFmpegSoManager
import com.tencent.dreamreader.report.boss.BossReporter
import com.tencent.news.utils.view.DimenUtils

class OriginalRecordActivity: AbsRecorderActivity(), View.OnLongClickListener, View.OnTouchListener{
    companion object {
        private const val TAG = "OriginalRecordActivity"

        /**
         * Shows a RecordLoadingDialog and starts this activity only from its dismiss callback,
         * after runWhenReady; no extras are passed because this screen needs no item.
         */
        fun launch(context: Context) {
            RecordLoadingDialog(context, onDismissCallback = {
                context.startActivity(Intent(context, OriginalRecordActivity::class.java))
            }).runWhenReady()
        }
    }

    /**
     * Set by an upward fling and cleared at the start of each gesture in onDown; onLongClick
     * returns it, so a long press in the same gesture as such a fling is consumed.
     */
    private var flingTriggered = false
    private lateinit var mDetector: GestureDetectorCompat
    /**
     * First child of the window content view, set in showBottomView; while it is null, onResume
     * attaches no layout listener and the keyboard check yields a zero difference.
     */
    private var contentView:View? = null

    /**
     * Judges the soft keyboard state by how much of the root view the visible window frame leaves
     * uncovered, and reacts only to changes of that state.
     */
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {

        private var keyboardVisible = false
        private val baseThreshold = 100
        // Threshold in dp: 100 below Lollipop and 148 from Lollipop on.
        private val threshold = baseThreshold + if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 48 else 0

        private val visibleRect = Rect()

        override fun onGlobalLayout() {
            val height = DimenUtils.dpToPixelSize(threshold)
            contentView?.getWindowVisibleDisplayFrame(visibleRect)
            val rootView = contentView?.rootView
            // Root height minus visible frame height. For example, a 1920 px root with a visible
            // frame from 0 to 1000 gives 920; at density 3 the 148 dp threshold is 444 px, so the
            // keyboard counts as open. Falls back to 0, meaning closed, when either view is
            // missing.
            val diff = contentView?.let {
                rootView?.let {
                    it.height - (visibleRect.bottom - visibleRect.top)
                }
            } ?: 0
            val visible = diff >= height
            // Skipping unchanged states keeps updateBottomViews from running on every layout pass.
            if (visible == keyboardVisible) {
                return
            }
            keyboardVisible = visible
            updateBottomViews(keyboardVisible)
        }
    }

    override fun getFromPage(): String = "creationPage"
    override fun initViews() {
        recordManager.useDraftPath = true
        // The draft check is made against null because this screen has no item.
        if (recordManager.isDraftOf(null)) {
            showDraftDialog()
        }
    }

    /**
     * Order matters: the draft data must be loaded before showBottomView restores its content into
     * the views, and the record file is restored last.
     */
    override fun loadDraft() {
        recordManager.loadDraft()
        showBottomView()
        restoreRecordFile()
    }

    override fun showBottomView() {
        super.showBottomView()
        initTitleBar()
        // Hides the title view; takeIf skips the write when it is already GONE.
        findViewById<TextView>(ResourceIds.ViewIds.recordTitle).takeIf {
            it.visibility != View.GONE
        }?.run {
            visibility = View.GONE
        }
        restoreDraftContent()
        // Captures the first child of the window content as the view whose root and visible frame
        // the keyboard listener measures.
        findViewById<ViewGroup>(android.R.id.content).run {
            contentView = getChildAt(0)
        }
    }

    /**
     * Styles the title bar and adds a right-hand text button that opens local upload for this
     * activity; its visibility is decided at the end.
     */
    private fun initTitleBar() {
        findViewById<RightTextTitleBar>(ResourceIds.ViewIds.recordTitleBar).applyDefaultStyle()
        findViewById<RightTextTitleBar>(ResourceIds.ViewIds.recordTitleBar).setTitle("发布原创")
        findViewById<RightTextTitleBar>(ResourceIds.ViewIds.recordTitleBar).setRightText("本地上传")
        findViewById<RightTextTitleBar>(ResourceIds.ViewIds.recordTitleBar).setRightTextColor(resources.getColor(R.color.title_bar_right_text))
        findViewById<RightTextTitleBar>(ResourceIds.ViewIds.recordTitleBar).setRightTextSize(15f)
        findViewById<RightTextTitleBar>(ResourceIds.ViewIds.recordTitleBar).setRightBtnClickListener(View.OnClickListener {
            LocalUploadUtils.openLocalUpload(this@OriginalRecordActivity)
        })
        // Local upload is offered only when the FFmpeg library has loaded and its load did not fail.
        if (!FFmpegSoManager.getInstance().loadFailed && FFmpegSoManager.getInstance().loaded) {
            findViewById<RightTextTitleBar>(ResourceIds.ViewIds.recordTitleBar).setRightTextVisibility(true)
        } else {
            findViewById<RightTextTitleBar>(ResourceIds.ViewIds.recordTitleBar).setRightTextVisibility(false)
        }
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<RecordRecordBottomView>(ResourceIds.ViewIds.recordBottomView).isOriginalRecord = true
        findViewById<RecordRecordBottomView>(ResourceIds.ViewIds.recordBottomView).setOnMenuSelectListener(object : OptionSelectListener{
            override fun onOptionSelected(selection: Int) {
                // OPTION_PHOTO opens local upload; every other option just closes the panel.
                when(selection) {
                    AvatarOptionsDialog.OPTION_PHOTO -> LocalUploadUtils.openLocalUpload(this@OriginalRecordActivity)
                    else -> findViewById<RecordRecordBottomView>(ResourceIds.ViewIds.recordBottomView).dismissPanel()
                }
            }
        })
        // Each edit copies the text into the data model, with null becoming an empty string, and
        // passes whether there is content to onStateChanged. The textInput action is reported only
        // on the first change, since hasReport lives in this one watcher instance.
        findViewById<EditText>(ResourceIds.ViewIds.recordLongSummary).addTextChangedListener(LambdaTextWatcher().apply {
            var hasReport = false
            setOnTextChangedListener { s, _, _, _ ->
                recordManager.dataModel.content = s?.toString() ?: ""
                onStateChanged(recordManager.dataModel.hasContent())
                if (!hasReport){
                    RecordReportHelper.instance.reportAction(subType = "textInput")
                    hasReport = true
                }
            }
        })
        findViewById<EditText>(ResourceIds.ViewIds.recordLongSummary).setOnTouchListener(this)
        findViewById<EditText>(ResourceIds.ViewIds.recordLongSummary).setOnLongClickListener(this)
        // Only onDown and onFling do work; the other callbacks do nothing or return false.
        mDetector = GestureDetectorCompat(this, object : GestureDetector.OnGestureListener{
            override fun onDown(e: MotionEvent): Boolean {
                flingTriggered = false
                return false
            }

            override fun onFling(
                e1: MotionEvent,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // Velocity is in pixels per second and negative Y is upward, so only an upward
                // fling faster than 500 triggers. For example, -800 triggers, while -300 and 800
                // do not.
                if (velocityY < -500) {
                    initStatusBar()
                    flingTriggered = true
                    return true
                }
                return false
            }

            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                return false
            }

            override fun onShowPress(e: MotionEvent) {

            }

            override fun onLongPress(e: MotionEvent) {

            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return false
            }
        })
        // The confirm button is visible only while the keyboard is judged open.
        findViewById<TextView>(ResourceIds.ViewIds.confirmBtn).setOnClickListener {
            initStatusBar()
        }
    }

    /**
     * With the keyboard open, the bottom view is hidden and the confirm button shown; with it
     * closed, the reverse. Each view is written only when its visibility actually differs.
     */
    fun updateBottomViews(keyBoardVisible: Boolean) {
        if (keyBoardVisible) {
            findViewById<RecordRecordBottomView>(ResourceIds.ViewIds.recordBottomView).takeIf {
                it.visibility != View.GONE
            }?.run {
                visibility = View.GONE
            }
            findViewById<TextView>(ResourceIds.ViewIds.confirmBtn).takeIf {
                it.visibility != View.VISIBLE
            }?.run {
                visibility = View.VISIBLE
            }
        } else {
            findViewById<RecordRecordBottomView>(ResourceIds.ViewIds.recordBottomView).takeIf {
                it.visibility != View.VISIBLE
            }?.run {
                visibility = View.VISIBLE
            }
            findViewById<TextView>(ResourceIds.ViewIds.confirmBtn).takeIf {
                it.visibility != View.GONE
            }?.run {
                visibility = View.GONE
            }
        }
    }


    /**
     * Recording is stopped before the edit screen opens, then the button click is reported for
     * this page.
     */
    override fun onRecordEnded() {
        stopRecording()
        OriginalEditRecordActivity.launch(this@OriginalRecordActivity)
        RecordReportHelper.instance.reportAction("creationPage", "addArticleButtonClick")
    }

    /**
     * Content that has not been published goes through confirmAbandon instead of closing directly.
     */
    override fun quitActivity() {
        stopRecording()
        if (recordManager.dataModel.hasContent()) {
            recordManager.confirmAbandon(this, fromPage = "creationPage")
        } else {
            super.quitActivity()
        }
    }

    override fun onResume() {
        // Paired with the removal in onPause, so the listener is attached only between resume and
        // pause.
        contentView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        super.onResume()
    }

    override fun onPause() {
        contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        super.onPause()
    }

    /**
     * Touches on the summary field switch the window to resize mode and are fed to the gesture
     * detector. Its result is returned, so a fling that returns true consumes that event before
     * the field sees it. Other views get false.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return if (view == findViewById<EditText>(ResourceIds.ViewIds.recordLongSummary)) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            mDetector.onTouchEvent(event)
        } else {
            false
        }
    }
    override fun isSlideDisable(): Boolean {
        return true
    }

    /**
     * For the summary field, this returns flingTriggered: true consumes the long click after an
     * upward fling, and false lets the field's default long-press handling run.
     */
    override fun onLongClick(view: View?): Boolean {
        return if (view == findViewById<EditText>(ResourceIds.ViewIds.recordLongSummary)) {
            flingTriggered
        } else {
            false
        }
    }
}
