/*
 * Shows a fixed-size, dimmed loading dialog with a spinning image and a message. show puts the
 * message into the fragment's arguments under "msg" before showing, and bindViews reads it back
 * from there. The caller keeps the returned DialogFragment as its handle to the dialog.
 */
package com.tencent.dreamreader.components.Record.view.dialog

import android.app.DialogFragment
import android.content.Context
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.tencent.dreamreader.R
import com.tencent.dreamreader.common.View.Dialog.BaseDialogFragment
import com.tencent.dreamreader.common.View.Dialog.ViewHolder
import com.tencent.news.utils.view.DimenUtils

class RecordLoadingDialog: BaseDialogFragment() {

    init {
        setSize(DimenUtils.dpToPixelSize(112), DimenUtils.dpToPixelSize(212))
        setDimAmount(0.2f)
        // False is passed to setCancelableOnShow, so closing is left to the code that holds the
        // returned fragment.
        setCancelableOnShow(false)
    }

    companion object {
        fun show(context: Context, msg: String): DialogFragment {
            val dialog =  RecordLoadingDialog()

            val bundle = Bundle()
            bundle.putString("msg", msg)
            dialog.arguments = bundle

            dialog.show(context)
            return dialog
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.c9
    }

    override fun getDialogTag(): String {
        return "RecordLoadingDialog"
    }

    override fun bindViews(viewHolder: ViewHolder, baseDialog: BaseDialogFragment) {
        val loadingView = viewHolder.findView<ImageView>(R.id.mv)
        // The pivot is at 0.5 of the view's own width and height, so the image turns about its
        // centre. A linear interpolator, a 1000 ms duration and infinite repeats give one steady
        // turn per second.
        val animation = RotateAnimation(
                0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f)
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = Animation.INFINITE
        animation.duration = 1000
        loadingView.animation = animation
        loadingView.startAnimation(animation)

        val textView: TextView = viewHolder.findView<TextView>(R.id.n6)
        // This reads the "msg" entry that show stored, so the text depends on the dialog being
        // created through show.
        textView.text = arguments.getString("msg")
    }
}
