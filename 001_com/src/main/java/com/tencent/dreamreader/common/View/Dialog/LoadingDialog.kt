/*
 * A plain Dialog showing a fixed loading layout in a fixed theme. Callers create, show and dismiss
 * it themselves.
 */
package com.tencent.dreamreader.common.View.Dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import com.tencent.dreamreader.R

class LoadingDialog(context: Context) : Dialog(context, R.style.j7) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c8)
    }
}
