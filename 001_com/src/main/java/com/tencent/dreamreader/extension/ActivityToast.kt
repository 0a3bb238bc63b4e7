/*
 * Adds an Activity helper that shows a tip toast on the UI thread, so callers on any thread can
 * use it.
 */
package com.tencent.dreamreader.extension

import android.app.Activity
import android.widget.Toast
import com.tencent.common.util.TipsToast

fun Activity.showToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
    runOnUiThread { TipsToast.getInstance().showTips(msg, duration) }
}
