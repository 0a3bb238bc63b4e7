/*
 * Shows a bottom dialog where the user picks one of four preset sleep-timer lengths or cancels a
 * running timer. bindViews wires each option view to selectPosition, highlights the option
 * matching the timer's current total, and registers the dialog as a SleepTimer listener. onDestroy
 * unregisters it. While the timer runs, each tick replaces the selected option's label with the
 * remaining time, and a successful finish clears the highlight.
 */
package com.tencent.dreamreader.components.Excellent.SlideAudio

import android.content.Context
import android.view.View
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.Dialog.BaseDialogFragment
import com.tencent.dreamreader.common.View.Dialog.ViewHolder
import com.tencent.dreamreader.extension.setThrottledClickListener
import com.tencent.dreamreader.player.timer.SleepTimer
import com.tencent.dreamreader.player.timer.TimerListener
import com.tencent.dreamreader.report.boss.BossReportBuilder
import com.tencent.news.utils.view.DimenUtils
import com.tencent.news.utils.view.TouchDelegateUtils

/**
 * 定时关闭
 */
class TimerDialog : BaseDialogFragment(), TimerListener {

    private var timeViews = ArrayList<TextView>()
    /**
     * Shared index into timeViews, taskLabels and taskMinutes, or -1 when no option is chosen;
     * onTimerTick skips writing when it is -1.
     */
    private var selectedIndex = -1 // 当前选中，刷新

    init {
        setWindowAnimation(0)
        setBottomGravity(true)
        setCancelableOnShow(true)
        setDimAmount(0.5f)
    }

    override fun getLayoutId() = R.layout.ea

    override fun bindViews(viewHolder: ViewHolder, baseDialog: BaseDialogFragment) {
        // Order matters: position N here must match taskLabels[N] and taskMinutes[N], because all
        // three are indexed by the same position.
        timeViews = arrayListOf(
                viewHolder.findView<TextView>(R.id.tb),
                viewHolder.findView<TextView>(R.id.tc),
                viewHolder.findView<TextView>(R.id.td),
                viewHolder.findView<TextView>(R.id.te)
        )

        for ((index, timeView) in timeViews.withIndex()) {
            TouchDelegateUtils.expandTouchAreaLater(timeView, DimenUtils.resToPixelSize(R.dimen.bl))
            timeView.setThrottledClickListener(View.OnClickListener { selectPosition(index) })
        }

        // Restores the choice on reopening, e.g. a running 30-minute timer maps to index 2; any
        // other total gives -1 and nothing is highlighted.
        updateSelection(findCurrentIndex())
        // 如果Timer 已经打开，更新剩余时长
        if (SleepTimer.getInstance().isRunning()) {
            // Shows the remaining time at once instead of waiting for the next tick.
            onTimerTick()
        }
        SleepTimer.getInstance().addListener(this)

        val stopView = viewHolder.findView<View>(R.id.tf)
        stopView.setThrottledClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                reportChoice("canceltimeset")
                SleepTimer.getInstance().stopTimer()
                dismiss()
            }

        })

        val closeBtn = viewHolder.findView<View>(R.id.ta)
        TouchDelegateUtils.expandTouchAreaLater(closeBtn, DimenUtils.resToPixelSize(R.dimen.`as`))
        closeBtn.setOnClickListener {
            dismiss()
        }
    }

    private fun selectPosition(pos: Int) {
        when (pos) {
            0 -> reportChoice("tenmin")
            1 -> reportChoice("twemin")
            2 -> reportChoice("thimin")
            3 -> reportChoice("sixmin")
        }

        // Reporting happens before this check, so a tap on the already selected option is still
        // counted but does not restart the timer.
        if (selectedIndex == pos) {
            return
        }

        updateSelection(pos)
        SleepTimer.getInstance().startTimer(taskMinutes[pos])
    }

    /**
     * Resets every label to its preset text, so an option that was showing a countdown returns to
     * its plain label; passing -1 leaves all options unhighlighted.
     */
    private fun updateSelection(selected: Int) {
        selectedIndex = selected // 更新当前

        for ((index, timeView) in timeViews.withIndex()) {
            timeView.text = taskLabels[index]
            timeView.setTextColor(resources.getColor(if (selected == index) {
                R.color.f6
            } else {
                R.color.ag
            }))
            timeView.setBackgroundResource(if (selected == index) {
                R.drawable.ep
            } else {
                0
            })
        }
    }

    private fun findCurrentIndex(): Int {
        return when (SleepTimer.getInstance().getTotalMinutes()) {
            10 -> 0
            20 -> 1
            30 -> 2
            60 -> 3
            else -> -1
        }
    }

    override fun onTimerTick() {
        if (selectedIndex != -1) {
            timeViews[selectedIndex].text = SleepTimer.getInstance().getFormattedTime()
        }
    }

    /**
     * Only a successful finish clears the highlight; otherwise the last selection and countdown
     * text stay.
     */
    override fun onTimerFinished(isSuccess: Boolean) {
        if (isSuccess) {
            updateSelection(-1)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, the timer would keep calling back into a destroyed dialog.
        SleepTimer.getInstance().removeListener(this@TimerDialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getDialogTag(): String {
        return TAG
    }

    private fun reportChoice(option: String) {
        BossReportBuilder("dop_play_control_click")
                .put("contype", "timeset")
                .put("choosetype", option)
                .send()
    }

    companion object {
        private val TAG = "TimerDialog"
        val taskLabels = arrayListOf("10分钟", "20分钟", "30分钟", "60分钟")
        /**
         * Passed to startTimer by position; findCurrentIndex must map these same values back to
         * their indices.
         */
        val taskMinutes = arrayListOf(10, 20, 30, 60)

        fun show(context: Context) {
            TimerDialog().show(context)
        }
    }
}
