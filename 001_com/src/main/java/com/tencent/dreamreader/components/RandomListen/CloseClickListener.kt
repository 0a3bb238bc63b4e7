/*
 * Finishes the activity it was built with whenever the bound view is clicked.
 */
package com.tencent.dreamreader.components.RandomListen

import android.app.Activity
import android.view.View

/**
 * 关闭按钮：结束随便听听页
 */
class CloseClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
