/*
 * Shows a small dimmed dialog that counts down once per tick and then runs a finish callback.
 * bindViews shows the start value and hands the inner task to TaskScheduler, keeping the id it
 * returns. Each run of the task lowers the shared countdown field and either updates the text or,
 * when it reaches zero, invokes onFinish and dismisses. onDismiss cancels the task by that id, so
 * ticks stop once the dialog closes.
 */
package com.tencent.dreamreader.components.Record.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.Dialog.BaseDialogFragment
import com.tencent.dreamreader.common.View.Dialog.ViewHolder
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.dreamreader.modules.scheduler.TaskScheduler
import com.tencent.news.utils.DebugUtils
import com.tencent.news.utils.view.DimenUtils
import java.util.TimerTask

class RecordCountdownDialog: BaseDialogFragment() {
    private var countdown: Int
    private val countDownTask = CountDownTask()
    private lateinit var timeTextView: TextView
    private var taskId: String

    var onFinish: (() -> Unit)? = null

    init {
        val size = DimenUtils.resToPixelSize(R.dimen.w)
        setSize(size, size)
        setDimAmount(0.2f)
        // The start value is the number of ticks before finishing: 3 shows 3, 2, 1 and finishes on
        // the third tick, while 1 finishes on the first tick without changing the text.
        countdown = if (DebugUtils.isDebug()) { 1 } else { 3 }
        taskId = ""
    }

    companion object {
        fun show(context: Context, onFinish: (() -> Unit)?) {
            val dialog =  RecordCountdownDialog()
            dialog.onFinish = onFinish
            dialog.show(context)
        }
    }

    private inner class CountDownTask: TimerTask() {
        override fun run() {
            runOnWorker {
                countdown -= 1
                if (countdown == 0) {
                    onFinish?.invoke()
                    dismiss()
                }
                else {
                    timeTextView.text = countdown.toString()
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        TaskScheduler.getInstance().cancelTask(taskId)
        super.onDismiss(dialog)
    }

    override fun getLayoutId(): Int {
        return R.layout.ca
    }

    override fun getDialogTag(): String {
        return "RecordCountdownDialog"
    }

    override fun bindViews(viewHolder: ViewHolder, baseDialog: BaseDialogFragment) {
        timeTextView = viewHolder.findView<TextView>(R.id.n9)
        timeTextView.text = countdown.toString()
        // The id is kept in taskId so that onDismiss can cancel this same task.
        taskId = TaskScheduler.getInstance().schedule(countDownTask, 1000, 1000)
    }
}
