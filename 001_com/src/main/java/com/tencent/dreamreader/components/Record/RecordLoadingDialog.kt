/*
 * Runs a one-shot callback once RecordSoManager reports itself installed, showing a loading dialog
 * in the meantime. If it is not installed yet, the dialog is shown and, half a second later, the
 * code waits for one sticky RecordEvent on RxBus. That event dismisses the dialog, whose dismiss
 * listener runs the callback, or runs the callback directly when no dialog is showing. The
 * callback is cleared after it runs, so it fires at most once.
 */
package com.tencent.dreamreader.components.Record

import android.app.ProgressDialog
import android.content.Context
import com.tencent.dreamreader.R
import com.tencent.dreamreader.extension.runOnWorker
import com.tencent.news.event.bus.RxBus
import com.tencent.news.task.handler.MainHandler

class RecordLoadingDialog(val context: Context, private var onDismissCallback: (() -> Unit)?) {

    private var currDialog: ProgressDialog? = null

    fun runWhenReady() {
        if (RecordSoManager.getInstance().isInstalled) {
            onDismissCallback?.invoke()
            onDismissCallback = null
        } else {
            showDialog()
            MainHandler.getInstance().postDelayed({ subscribeDismissEvent() }, 500)
        }
    }

    // bus 来消失dialog
    private fun subscribeDismissEvent() {
        // Because the event is sticky, one posted before this subscription still arrives. Taking
        // one event and then removing the sticky copy stops the same event from being handled
        // again.
        RxBus.getDefault().toStickyObservable(RecordEvent::class.java).take(1).subscribe { recordEvent ->
            run {
                RxBus.getDefault().removeStickyEvent(recordEvent.javaClass)
                try {
                    if (currDialog != null && currDialog!!.isShowing) {
                        currDialog!!.dismiss()
                    } else {
                        runCallbackIfReady()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    private fun showDialog() {
        runOnWorker {
            try {
                currDialog = ProgressDialog(context, R.style.ce)
                currDialog!!.setMessage("录音环境加载中...")
                currDialog!!.isIndeterminate = true
                currDialog!!.setOnDismissListener { runCallbackIfReady() }
                currDialog!!.show()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }


    private fun runCallbackIfReady() {
        if (RecordSoManager.getInstance().isInstalled) {
            onDismissCallback?.invoke()
            onDismissCallback = null
        }
    }
}
