/*
 * Shows a five-option sleep-timer picker and keeps it in step with the shared SleepTimer. On
 * creation, the selection is read back from the timer's total minutes. A tap reports the choice,
 * then stops or restarts the timer, then moves the highlight. The TimerListener callbacks write
 * the remaining time into the selected label, or reset to the first option when the timer ends.
 * currentIndex is the state all these paths read and write.
 */
package com.tencent.dreamreader.components.Excellent.SlideAudio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.ResourceIds
import com.tencent.dreamreader.player.timer.SleepTimer
import com.tencent.dreamreader.player.timer.TimerListener
import com.tencent.dreamreader.report.boss.BossReportBuilder

class AudioSettingTimeCloseView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr:Int = 0):RelativeLayout(context, attributeSet, defStyleAttr),
        TimerListener {
    /**
     * The five labels, in the same index order as timeList and timeValueList.
     */
    private val timeViewList: ArrayList<TextView>

    /**
     * Index of the highlighted option; 0 means no timer, and onTimerTick leaves all labels alone
     * then.
     */
    private var currentIndex = 0

    companion object {
        private val timeList = arrayListOf("不开启", "10分钟", "20分钟", "30分钟", "60分钟")
        /**
         * Minutes per index; the -1 at index 0 never reaches the timer, because selectTime stops
         * the timer for that index instead.
         */
        private val timeValueList = arrayListOf(-1, 10, 20, 30, 60)

        /**
         * Returns the shared list itself, not a copy.
         */
        fun getTimeList() : ArrayList<String> {
            return timeList
        }

        fun getTimeValueList() : ArrayList<Int> {
            return timeValueList
        }
    }


    init {
        LayoutInflater.from(context).inflate(R.layout.b9, this, true)
        val close = findViewById<TextView>(ResourceIds.ViewIds.audioSettingTimeClose)
        val ten = findViewById<TextView>(ResourceIds.ViewIds.audioSettingTimeTen)
        val twenty = findViewById<TextView>(ResourceIds.ViewIds.audioSettingTimeTwenty)
        val thirty = findViewById<TextView>(ResourceIds.ViewIds.audioSettingTimeThirty)
        val sixty = findViewById<TextView>(ResourceIds.ViewIds.audioSettingTimeSixty)

        timeViewList = arrayListOf(close, ten, twenty, thirty, sixty)
        timeViewList.forEachIndexed { index, textView ->
            textView.setOnClickListener {
                selectTime(index)
            }
        }
        // Restores the highlight from the timer, then shows the remaining time at once if the
        // timer is running.
        setCurrentPosition(getSelectPositionByType())
        if (SleepTimer.getInstance().isRunning()) {
            onTimerTick()
        }
    }

    private fun setCurrentPosition(pos: Int) {
        currentIndex = pos
        // Each label gets its fixed text back, which also clears a countdown that onTimerTick left
        // on the previously selected label.
        timeViewList.forEachIndexed { index, textView ->
            textView.text = timeList[index]
            textView.setTextColor(resources.getColor(if (pos == index) {
                R.color.f6
            } else {
                R.color.b4
            }))
            textView.setBackgroundResource(if (pos == index) {
                R.drawable.ac
            } else {
                R.drawable.ab
            })
        }
    }

    private fun selectTime(index: Int) {
        when (index) {
            // The report goes out before the same-index check, so repeated taps on the current
            // option are still reported.
            0 -> reportTimeSetting("canceltimeset")
            1 -> reportTimeSetting("tenmin")
            2 -> reportTimeSetting("twemin")
            3 -> reportTimeSetting("thimin")
            4 -> reportTimeSetting("sixmin")
        }
        if (currentIndex == index) {
            //点选同一个值不再重新开始计时
            return
        }
        if (index == 0) {
            //0 代表选择的是不限时，那么设置为初始状态
            SleepTimer.getInstance().stopTimer()
        } else {
            // For example, tapping index 3 starts a 30-minute timer.
            SleepTimer.getInstance().startTimer(timeValueList[index])
        }
        // Set after the timer call, because startTimer stops the old timer first and that finish
        // moves the selection back to index 0.
        setCurrentPosition(index)
    }

    /**
     * 根据现有的定时类型索引返回当前选中位置
     */
    private fun getSelectPositionByType()  : Int {
        // Maps total minutes to an index, for example 20 gives 2; any other value falls to 0.
        val min = SleepTimer.getInstance().getTotalMinutes()
        return when(min) {
            10 -> 1
            20 -> 2
            30 -> 3
            60 -> 4
            else -> 0
        }
    }

    override fun onTimerTick() {
        if (currentIndex != 0) {
            // Only the selected label shows the countdown; the others keep their fixed text.
            timeViewList[currentIndex].text = SleepTimer.getInstance().getFormattedTime()
        }
    }

    override fun onTimerFinished(isCanceled: Boolean) {
        // Moves the selection back to index 0 and restores every label. The timer has already
        // ended, so nothing is reported or stopped here.
        setCurrentPosition(0)
    }

    /**
     * The parameter carries the report key, not a numeric index.
     */
    private fun reportTimeSetting(index: String) {
        BossReportBuilder("dop_play_control_click")
                .put2("contype", "timeset")
                .put2("choosetype", index).send()
    }


}
