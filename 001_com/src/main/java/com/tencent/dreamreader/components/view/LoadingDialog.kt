/*
 * Progress dialog that swaps in its own layout and shrinks the window to fit it.
 */
package com.tencent.dreamreader.components.view

import android.app.ProgressDialog
import android.content.Context
import android.view.WindowManager
import com.tencent.dreamreader.R

class LoadingDialog protected constructor(context: Context) : ProgressDialog(context) {
    override fun show() {
        super.show();
        // This is set after super.show so it replaces the content that ProgressDialog builds while
        // showing.
        setContentView(R.layout.em);
        val lp = window.attributes;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.attributes = lp
    }

    override fun dismiss() {
        super.dismiss()
    }
}
