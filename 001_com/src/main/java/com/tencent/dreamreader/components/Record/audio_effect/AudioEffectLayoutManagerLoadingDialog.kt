/*
 * Builds an indeterminate progress dialog in the layout manager's context, styled
 * ProgressBarDialog, with a fixed upload-wait message.
 */
package com.tencent.dreamreader.components.Record.audio_effect

import android.app.ProgressDialog
import com.tencent.dreamreader.R

internal class AudioEffectLayoutManagerLoadingDialog(private val layoutManager: AudioEffectLayoutManager) : Function0<ProgressDialog> {
    override fun invoke(): ProgressDialog {
        return ProgressDialog(layoutManager.context,
                R.style.ProgressBarDialog).apply {
            setMessage("正在上传，请稍候")
            isIndeterminate = true
            // The user can dismiss it, and no cancel listener is set here.
            setCancelable(true)
        }
    }
}
