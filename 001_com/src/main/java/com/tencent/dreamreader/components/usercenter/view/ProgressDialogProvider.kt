/*
 * Factory that builds a new ProgressDialog for the held context each time it is invoked.
 */
package com.tencent.dreamreader.components.usercenter.view

import android.app.ProgressDialog
import android.content.Context

class ProgressDialogProvider(val context: Context) : () -> ProgressDialog {
    override fun invoke(): ProgressDialog = ProgressDialog(context)
}
